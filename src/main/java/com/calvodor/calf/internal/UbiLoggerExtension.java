package com.calvodor.calf.internal;

import org.mule.runtime.api.meta.Category;
import org.mule.runtime.extension.api.annotation.Configurations;
import org.mule.runtime.extension.api.annotation.Extension;
import org.mule.runtime.extension.api.annotation.dsl.xml.Xml;

/**
 * This is the main class of an extension, is the entry point from which
 * configurations, connection providers, operations and sources are going to be
 * declared.
 */
@Xml(prefix = "ubilogger")
@Extension(name = "UBI CALF", vendor = "https://www.vendor.example", category = Category.COMMUNITY)
@Configurations(UbiLoggerConfiguration.class)
public class UbiLoggerExtension {}

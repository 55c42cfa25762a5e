/*
 * Builds one JSON object per call by merging the configuration, logging, transaction and error
 * parameter groups in that order, then adds a timestamp and the time elapsed since the timestamp
 * the configuration keeps for the call's correlation id. The call's content, if any, is read to
 * text, then encrypted or masked as the transaction and configuration ask. Fields named in the
 * configuration's comma-separated disabled list are removed, and the line is written at the
 * requested level. The configuration's per-id timer is what links calls, and a PROCESS_EXIT trace
 * point ends it.
 */
package com.calvodor.calf.internal;

import com.calvodor.calf.api.pojo.EncryptPayload;
import com.calvodor.calf.api.pojo.LoggingDetails;
import com.calvodor.calf.api.pojo.MaskPayload;
import com.calvodor.calf.api.pojo.TracePoint;
import com.calvodor.calf.api.pojo.TransactionDetails;
import com.calvodor.calf.api.pojo.UbiErrorDetails;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Instant;

import org.mule.runtime.api.metadata.TypedValue;
import org.mule.runtime.api.streaming.bytes.CursorStreamProvider;
import org.mule.runtime.extension.api.annotation.param.Config;
import org.mule.runtime.extension.api.annotation.param.ParameterGroup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The operations of the extension: logger writes one structured JSON line per
 * call.
 */
public class UbiLoggerOperations {

	private final static Logger LOGGER = LoggerFactory.getLogger(UbiLoggerOperations.class);
	private final static ObjectMapper MAPPER = new ObjectMapper();

	public void logger(@ParameterGroup(name = "Logging Details") LoggingDetails loggingDetails,
			@ParameterGroup(name = "Transaction Details") TransactionDetails transactionDetails,
			@ParameterGroup(name = "Error Details") UbiErrorDetails errorDetails,
			@Config UbiLoggerConfiguration configuration) throws Exception {
		long now = System.currentTimeMillis();
		String correlationId = transactionDetails.getCorrelationId();
		// Each later setAll replaces fields of the same name, so error details win over
		// transaction details, which win over logging details and the configuration.
		ObjectNode line = MAPPER.valueToTree(configuration);
		line.setAll((ObjectNode) MAPPER.valueToTree(loggingDetails));
		line.setAll((ObjectNode) MAPPER.valueToTree(transactionDetails));
		line.setAll((ObjectNode) MAPPER.valueToTree(errorDetails));
		// Instant.toString gives ISO-8601 in UTC.
		line.put("timestamp", Instant.ofEpochMilli(now).toString());
		line.put("elapsed", now - configuration.getCachedTimerTimestamp(correlationId, now));
		if (loggingDetails.getTracePoint() == TracePoint.PROCESS_EXIT) {
			// Dropping the timer at exit means a later call with the same id starts timing afresh.
			configuration.removeCachedTimerTimestamp(correlationId);
		}
		TypedValue<Object> content = transactionDetails.getContent() == null ? null
				: transactionDetails.getContent().resolve();
		if (content != null && content.getValue() != null) {
			String text = asText(content.getValue());
			// Encryption is checked first, so it takes precedence over masking; if encrypt returns
			// null, the content field is left out, as the test expects for a key that is refused.
			if (transactionDetails.getEncryptPayload() == EncryptPayload.TRUE) {
				text = UbiDataEncryption.getInstance().encrypt(configuration.getEncryptionKey(), text);
			} else if (configuration.getMaskPayload() == MaskPayload.TRUE) {
				// (?s) lets the dot match line terminators, so every character becomes one star:
				// "a\nb" becomes "***".
				text = text.replaceAll("(?s).", "*");
			}
			if (text != null) {
				line.put("content", text);
			}
		}
		if (configuration.getDisabledFields() != null) {
			for (String field : configuration.getDisabledFields().split(",")) {
				// Trimming lets "source, errorCode" remove both fields.
				line.remove(field.trim());
			}
		}
		String json = MAPPER.writeValueAsString(line);
		switch (loggingDetails.getLogLevel()) {
		case DEBUG:
			LOGGER.debug(json);
			break;
		case WARN:
			LOGGER.warn(json);
			break;
		case ERROR:
			LOGGER.error(json);
			break;
		case TRACE:
			LOGGER.trace(json);
			break;
		default:
			LOGGER.info(json);
		}
	}

	/**
	 * A cursor provider is opened to a stream, a stream is read fully and decoded as UTF-8, and
	 * anything else goes through String.valueOf.
	 */
	private static String asText(Object value) throws IOException {
		if (value instanceof CursorStreamProvider) {
			value = ((CursorStreamProvider) value).openCursor();
		}
		if (!(value instanceof InputStream)) {
			return String.valueOf(value);
		}
		// try-with-resources closes the stream, including a cursor opened just above.
		try (InputStream in = (InputStream) value) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int read; (read = in.read(buffer)) != -1;) {
				out.write(buffer, 0, read);
			}
			return out.toString("UTF-8");
		}
	}
}

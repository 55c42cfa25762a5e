/*
 * Stands in for the Mule runtime, the host that loads this extension and is not
 * served here: it finds the configuration and the operation as the runtime
 * does, fills their parameters by reflection and calls the operation once for
 * each line of standard input.
 */
package com.calvodor.calf.example;

import com.calvodor.calf.internal.UbiLoggerExtension;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.OptionalLong;
import java.util.UUID;

import org.mule.runtime.api.metadata.DataType;
import org.mule.runtime.api.metadata.MediaType;
import org.mule.runtime.api.metadata.TypedValue;
import org.mule.runtime.extension.api.annotation.Configurations;
import org.mule.runtime.extension.api.annotation.Operations;
import org.mule.runtime.extension.api.annotation.param.Config;
import org.mule.runtime.extension.api.annotation.param.Optional;
import org.mule.runtime.extension.api.annotation.param.Parameter;
import org.mule.runtime.extension.api.runtime.parameter.ParameterResolver;

public class UbiLoggerExample {

	/**
	 * One id per run, used for any optional parameter whose default is #[correlationId], so calls
	 * in a run without their own correlationId share one timer.
	 */
	private static final String CORRELATION_ID = UUID.randomUUID().toString();

	/** The content's data type: mule-api's own constants need mule-core. */
	private static final DataType TEXT = new DataType() {
		public Class<?> getType() {
			return String.class;
		}

		public MediaType getMediaType() {
			return null;
		}

		public boolean isCompatibleWith(DataType dataType) {
			return dataType == this;
		}

		public boolean isStreamType() {
			return false;
		}
	};

	/**
	 * Arguments: name=value pairs of the configuration. Standard input: one call
	 * of the operation a line, its name=value pairs separated by ';'.
	 */
	public static void main(String[] args) throws Exception {
		Object configuration = configure(args);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			// A line "logLevel=WARN;correlationId=c1" becomes one call with those two parameters;
			// the one configuration object is reused, so its timers carry across lines.
			call(configuration, line.split(";"));
		}
	}

	public static Object configure(String... pairs) throws Exception {
		// Takes the first configuration class the extension declares and fills its parameter
		// fields from the pairs.
		return fill(UbiLoggerExtension.class.getAnnotation(Configurations.class).value()[0], values(pairs));
	}

	public static void call(Object configuration, String... pairs) throws Exception {
		Map<String, String> values = values(pairs);
		// The operations class is the first entry of the configuration class's own @Operations
		// annotation.
		Class<?> operations = configuration.getClass().getAnnotation(Operations.class).value()[0];
		// Every public method declared there is invoked once, each on a new instance; a parameter
		// marked @Config gets the configuration, and any other gets a freshly filled object of its
		// type from the same values.
		for (Method operation : operations.getDeclaredMethods()) {
			if (Modifier.isPublic(operation.getModifiers())) {
				java.lang.reflect.Parameter[] parameters = operation.getParameters();
				Object[] arguments = new Object[parameters.length];
				for (int i = 0; i < parameters.length; i++) {
					arguments[i] = parameters[i].isAnnotationPresent(Config.class) ? configuration
							: fill(parameters[i].getType(), values);
				}
				operation.invoke(operations.newInstance(), arguments);
			}
		}
	}

	private static Map<String, String> values(String... pairs) {
		Map<String, String> values = new HashMap<>();
		for (String pair : pairs) {
			int equals = pair.indexOf('=');
			// equals > 0 skips pairs with no '=' or an empty name; the key is trimmed but the
			// value kept as is, and a repeated key keeps its last value.
			if (equals > 0) {
				values.put(pair.substring(0, equals).trim(), pair.substring(equals + 1));
			}
		}
		return values;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object fill(Class<?> type, Map<String, String> values) throws Exception {
		// The type needs an accessible no-argument constructor.
		Object target = type.newInstance();
		for (Field field : type.getDeclaredFields()) {
			if (!field.isAnnotationPresent(Parameter.class)) {
				continue;
			}
			Optional optional = field.getAnnotation(Optional.class);
			String value = values.get(field.getName());
			// A declared default is used only when the pair is missing.
			if (value == null && optional != null) {
				value = defaultValue(optional.defaultValue());
			}
			// A required field with no value, or an optional one whose default resolves to null,
			// keeps its initial value.
			if (value == null) {
				continue;
			}
			field.setAccessible(true);
			if (field.getType().isEnum()) {
				// The value must match a constant name exactly, such as TRUE; any other text makes
				// Enum.valueOf throw.
				field.set(target, Enum.valueOf((Class) field.getType(), value));
			} else if (field.getType() == ParameterResolver.class) {
				// A resolver field gets the raw text, with its length in chars as the known
				// length.
				field.set(target, resolver(value, OptionalLong.of(value.length())));
			} else {
				field.set(target, value);
			}
		}
		return target;
	}

	private static String defaultValue(String defaultValue) {
		if (defaultValue.startsWith("${")) {
			// "${name}" reads the system property name, giving null when it is unset.
			return System.getProperty(defaultValue.substring(2, defaultValue.length() - 1));
		}
		if (defaultValue.equals("#[correlationId]")) {
			return CORRELATION_ID;
		}
		// Optional.NULL marks a parameter with no default.
		return Optional.NULL.equals(defaultValue) ? null : defaultValue;
	}

	/** The content's resolver, as the runtime hands it to the operation. */
	public static ParameterResolver<TypedValue<Object>> resolver(Object content, OptionalLong length) {
		// Every resolve call returns this same TypedValue.
		TypedValue<Object> value = new TypedValue<>(content, TEXT, length);
		return new ParameterResolver<TypedValue<Object>>() {
			public TypedValue<Object> resolve() {
				return value;
			}

			public java.util.Optional<String> getExpression() {
				return java.util.Optional.empty();
			}
		};
	}
}

/*
 * Tests the logger operation by calling it through the reflective example host or directly,
 * capturing System.err around each test and parsing the lines printed there. Each test checks one
 * behavior: field order and level, the elapsed timer for a correlation id, masking, UTF-8 stream
 * reading, encryption with a refused key, and disabled fields. Lines are found by the operations
 * class name followed by " - ", and the word just before it is taken as the level.
 */
package com.calvodor.calf.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.calvodor.calf.example.UbiLoggerExample.call;
import static com.calvodor.calf.example.UbiLoggerExample.configure;
import static com.calvodor.calf.example.UbiLoggerExample.resolver;

import com.calvodor.calf.api.pojo.LogLevel;
import com.calvodor.calf.api.pojo.LoggingDetails;
import com.calvodor.calf.api.pojo.TransactionDetails;
import com.calvodor.calf.api.pojo.UbiErrorDetails;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.OptionalLong;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Calls the logger as the runtime does and reads the lines that slf4j-simple writes to System.err. */
public class UbiLoggerOperationsTest {

	private static final ObjectMapper MAPPER = new ObjectMapper();
	/**
	 * Sixteen characters, unlike the five-character key the encryption test expects to be refused.
	 */
	private static final String KEY = "0123456789abcdef";

	private final ByteArrayOutputStream err = new ByteArrayOutputStream();
	private PrintStream standardErr;

	@Before
	public void captureErr() {
		standardErr = System.err;
		// Autoflush makes each printed line reach the buffer before lines() reads it.
		System.setErr(new PrintStream(err, true));
	}

	@After
	public void restoreErr() {
		// Restoring keeps later tests and the runner's own output uncaptured.
		System.setErr(standardErr);
	}

	/** The logger's lines, each as "LEVEL {json}". */
	private List<String> lines() {
		List<String> lines = new ArrayList<>();
		for (String line : new String(err.toByteArray(), StandardCharsets.UTF_8).split("\\R")) {
			// Lines from other loggers lack this separator and are skipped; for "... INFO
			// com.calvodor.calf.internal.UbiLoggerOperations - {...}" the last word before it
			// gives "INFO {...}".
			String[] parts = line.split(" " + UbiLoggerOperations.class.getName() + " - ", 2);
			if (parts.length == 2) {
				lines.add(parts[0].substring(parts[0].lastIndexOf(' ') + 1) + " " + parts[1]);
			}
		}
		return lines;
	}

	private JsonNode line(int index) throws Exception {
		String line = lines().get(index);
		// Drops the level and its space so only the JSON is parsed.
		return MAPPER.readTree(line.substring(line.indexOf(' ') + 1));
	}

	@Test
	public void writesOneLineWithTheConfigurationCallAndErrorFieldsAtTheCallsLevel() throws Exception {
		Object configuration = configure("apiName=orders-api", "version=1.0", "environment=dev");
		// One call per level in declaration order, so line i must start with the i-th constant.
		for (LogLevel level : LogLevel.values()) {
			call(configuration, "logLevel=" + level, "tracePoint=FLOW_START", "source=web", "domain=orders",
					"correlationId=c1", "errorCode=E1", "errorMessage=boom");
		}
		List<String> lines = lines();
		assertEquals(LogLevel.values().length, lines.size());
		for (int i = 0; i < LogLevel.values().length; i++) {
			assertTrue(lines.get(i).startsWith(LogLevel.values()[i] + " {"));
		}
		JsonNode line = line(0);
		List<String> fields = new ArrayList<>();
		line.fieldNames().forEachRemaining(fields::add);
		// The order follows the merge: configuration fields, then the logging, transaction and
		// error groups, then timestamp and elapsed, which are added last.
		assertEquals(Arrays.asList("apiName", "version", "environment", "tracePoint", "logLevel", "source", "domain",
				"correlationId", "errorCode", "errorMessage", "timestamp", "elapsed"), fields);
		assertEquals("orders-api", line.get("apiName").asText());
		assertEquals("orders", line.get("domain").asText());
		assertEquals("boom", line.get("errorMessage").asText());
	}

	@Test
	public void elapsedGrowsForOneCorrelationIdAndItsTimerEndsAtProcessExit() throws Exception {
		UbiLoggerConfiguration configuration = (UbiLoggerConfiguration) configure();
		call(configuration, "tracePoint=PROCESS_ENTRY", "correlationId=c2");
		// Sleeping 30 ms makes the second call's elapsed at least 30.
		Thread.sleep(30);
		call(configuration, "tracePoint=PROCESS_EXIT", "correlationId=c2");
		// The first call for c2 starts its timer, so its elapsed is 0.
		assertEquals(0, line(0).get("elapsed").asLong());
		assertTrue(line(1).get("elapsed").asLong() >= 30);
		// The PROCESS_EXIT call must drop c2's timer entry.
		assertFalse(configuration.getTimers().containsKey("c2"));
	}

	@Test
	public void contentIsLoggedAsItIsOrMasked() throws Exception {
		// Each call gets a new configuration; in the second, masking turns the three characters of
		// "a\nb" into "***".
		call(configure(), "correlationId=c3", "content=a\nb");
		call(configure("maskPayload=TRUE"), "correlationId=c3", "content=a\nb");
		assertEquals("a\nb", line(0).get("content").asText());
		assertEquals("***", line(1).get("content").asText());
	}

	@Test
	public void streamedContentIsReadAsUtf8() throws Exception {
		LoggingDetails logging = new LoggingDetails();
		logging.setLogLevel(LogLevel.INFO);
		TransactionDetails transaction = new TransactionDetails();
		transaction.setCorrelationId("c4");
		// An empty length mirrors a stream of unknown size; é takes two bytes in UTF-8, so
		// decoding with another charset would garble it.
		transaction.setContent(resolver(new ByteArrayInputStream("h\u00e9llo".getBytes(StandardCharsets.UTF_8)),
				OptionalLong.empty()));
		// Called directly, with empty error details and a default configuration.
		new UbiLoggerOperations().logger(logging, transaction, new UbiErrorDetails(), new UbiLoggerConfiguration());
		assertEquals("h\u00e9llo", line(0).get("content").asText());
	}

	@Test
	public void encryptedContentDecryptsWithTheKeyAndAKeyAesRefusesLeavesItOut() throws Exception {
		// maskPayload=TRUE is set too, and decrypting back to "secret" shows encryption was chosen
		// over masking.
		call(configure("encryptionKey=" + KEY, "maskPayload=TRUE"), "correlationId=c5", "encryptPayload=TRUE",
				"content=secret");
		call(configure("encryptionKey=short"), "correlationId=c5", "encryptPayload=TRUE", "content=secret");
		String encrypted = line(0).get("content").asText();
		assertFalse(encrypted.contains("secret"));
		assertEquals("secret", UbiDataEncryption.getInstance().decrypt(KEY, encrypted));
		// With the refused key, no content field is written at all.
		assertFalse(line(1).has("content"));
	}

	@Test
	public void disabledFieldsAreLeftOut() throws Exception {
		// The space after the comma checks that names are trimmed; status is not listed and stays.
		call(configure("apiName=orders-api", "disabledFields=source, errorCode"), "correlationId=c6", "source=web",
				"errorCode=E1", "status=OK");
		JsonNode line = line(0);
		assertFalse(line.has("source"));
		assertFalse(line.has("errorCode"));
		assertEquals("OK", line.get("status").asText());
	}
}

/*
 * Checks that tuples, space definitions and member definitions come back unchanged after being
 * serialized and decoded again, and how DateTime renders as text. The tuple and space-definition
 * tests serialize to a blob, wrap it with buffer() and decode it against the same definition. The
 * member test sends a map through its byte form instead. The spaceDef() and tuple() fixtures are
 * rebuilt on each call, so a test can change its copy, as the missing-field test removes name,
 * without touching any other test.
 */
package com.tibco.as.space.impl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tibco.as.space.ASStatus;
import com.tibco.as.space.DateTime;
import com.tibco.as.space.FieldDef;
import com.tibco.as.space.FieldDef.FieldType;
import com.tibco.as.space.IndexDef;
import com.tibco.as.space.MemberDef;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.impl.data.ASBlob;
import com.tibco.as.space.impl.data.ASHashMap;
import com.tibco.as.space.impl.data.spacedef.ASFullSpaceDef;
import com.tibco.as.space.impl.serializer.ASArrayBuffer;

import org.junit.jupiter.api.Test;

/**
 * Serialize / deserialize rules the data jobs rest on; none of these reach the native engine.
 */
class SerializationTest {

	/**
	 * Limits the view to getLength bytes from offset 0, so the decoder sees the serialized length
	 * even if the blob's array is longer.
	 */
	private static ASArrayBuffer buffer(ASBlob blob) {
		return new ASArrayBuffer(blob.getBytes(), 0, blob.getLength());
	}

	/**
	 * Eight fields keyed on id, of which only count and note are nullable. Every other field must
	 * be present in a tuple being serialized.
	 */
	private static SpaceDef spaceDef() {
		SpaceDef def = SpaceDef.create("orders");
		def.putFieldDef(FieldDef.create("id", FieldType.LONG));
		def.putFieldDef(FieldDef.create("name", FieldType.STRING));
		def.putFieldDef(FieldDef.create("data", FieldType.BLOB));
		def.putFieldDef(FieldDef.create("stamp", FieldType.DATETIME));
		def.putFieldDef(FieldDef.create("flag", FieldType.BOOLEAN));
		def.putFieldDef(FieldDef.create("ratio", FieldType.DOUBLE));
		def.putFieldDef(FieldDef.create("count", FieldType.INTEGER).setNullable(true));
		def.putFieldDef(FieldDef.create("note", FieldType.STRING).setNullable(true));
		def.setKey("id");
		return def;
	}

	/**
	 * Fills every field but note, so the round trip can show an unset nullable field coming back
	 * null. The name value has non-ASCII characters, and data includes 0xff to cover the top of
	 * the byte range.
	 */
	private static Tuple tuple() {
		Tuple tuple = Tuple.create();
		tuple.put("id", 42L);
		tuple.put("name", "Grüße");
		tuple.put("data", new byte[] { 0, 1, (byte) 0xff });
		tuple.put("stamp", DateTime.create(1463739630123L));
		tuple.put("flag", true);
		tuple.put("ratio", 0.25);
		tuple.put("count", 7);
		return tuple;
	}

	@Test
	void tupleSurvivesSerializeAndDeserializeAgainstItsSpaceDef() throws Exception {
		SpaceDef def = spaceDef();

		// Both flags false requests a full serialize. The keys-only test differs only by passing
		// true as the first flag.
		Tuple copy = ResultHelper.MakeSpaceResult(buffer(TupleHelper.serialize(def, tuple(), false, false)), def).getTuple();

		assertEquals(42L, copy.getLong("id"));
		assertEquals("Grüße", copy.getString("name"));
		assertArrayEquals(new byte[] { 0, 1, (byte) 0xff }, copy.getBlob("data"));
		assertEquals(1463739630123L, copy.getDateTime("stamp").getTimeInMillis());
		assertTrue(copy.getBoolean("flag"));
		assertEquals(0.25, copy.getDouble("ratio"));
		assertEquals(7, copy.getInt("count"));
		assertTrue(copy.isNull("note"));
	}

	@Test
	void keysOnlySerializeCarriesOnlyTheKey() throws Exception {
		SpaceDef def = spaceDef();

		// With the first flag true, only the key id is expected back, and every other field
		// checked reads as null.
		Tuple copy = ResultHelper.MakeSpaceResult(buffer(TupleHelper.serialize(def, tuple(), true, false)), def).getTuple();

		assertEquals(42L, copy.getLong("id"));
		assertTrue(copy.isNull("name"));
		assertTrue(copy.isNull("stamp"));
	}

	@Test
	void tupleMissingANonNullableFieldIsRefused() {
		Tuple tuple = tuple();
		// name is not nullable, so serialize is expected to throw with INCOMPATIBLE_TUPLE rather
		// than produce a blob.
		tuple.remove("name");

		RuntimeASException e = assertThrows(RuntimeASException.class,
				() -> TupleHelper.serialize(spaceDef(), tuple, false, false));
		assertEquals(ASStatus.INCOMPATIBLE_TUPLE, e.getStatus());
	}

	@Test
	void spaceDefWithFieldsKeyAndIndexesSurvivesSerializeAndDeserialize() throws Exception {
		SpaceDef def = spaceDef();
		// The two-field index and the TTL make the equality check cover more than fields and key.
		def.addIndexDef(IndexDef.create("by_name").setFieldNames("name", "stamp"));
		def.setTTL(60000);

		// The cast relies on SpaceDef.create returning an ASFullSpaceDef, and fails with
		// ClassCastException otherwise.
		ASFullSpaceDef copy = new ASFullSpaceDef(buffer(((ASFullSpaceDef) def).serializeAsBlob()));

		assertEquals(def, copy);
		assertEquals("orders", copy.getName());
		assertEquals(FieldType.DATETIME, copy.getFieldDef("stamp").getType());
		assertTrue(copy.getFieldDef("note").isNullable());
		assertEquals("[id]", copy.getKeyDef().getFieldNames().toString());
		assertEquals("[name, stamp]", copy.getIndexDef("by_name").getFieldNames().toString());
		assertEquals(60000, copy.getTTL());
	}

	@Test
	void memberDefSurvivesToMapAndFromMapThroughTheWire() throws Exception {
		ASMemberDef def = (ASMemberDef) MemberDef.create("monitor", "tcp://localhost:50000", "tcp://localhost:50001");
		def.setDataStore("/tmp/store").setMemberTimeout(45000).setClientTimeout(20000)
				.setIdentityPassword("secret".toCharArray());
		Tuple context = Tuple.create();
		context.put("role", "backend");
		def.setContext(context);

		ASHashMap wire = new ASHashMap();
		// A fresh ASHashMap decodes the bytes from toMap, so fromMap sees only what crossed the
		// wire.
		wire.deserialize(def.toMap().serialize());
		ASMemberDef copy = ASMemberDef.fromMap(wire);

		assertEquals("monitor", copy.getMemberName());
		assertEquals("tcp://localhost:50000", copy.getDiscovery());
		assertEquals("tcp://localhost:50001", copy.getListen());
		assertEquals("/tmp/store", copy.getDataStore());
		assertEquals(45000, copy.getMemberTimeout());
		assertEquals(20000, copy.getClientTimeout());
		assertArrayEquals("secret".toCharArray(), copy.getIdentityPassword());
		// Fields never set come back at their defaults: an empty remote discovery and not a system
		// seeder.
		assertEquals("", copy.getRemoteDiscovery());
		assertFalse(copy.isSystemSeeder());
		assertEquals("backend", copy.getContext().getString("role"));
	}

	@Test
	void dateTimeTextIsGmtWithMillisecondsAndFiltersQuoteIt() {
		DateTime dateTime = DateTime.create(1463739630123L);

		// The text form is GMT with milliseconds, and toFilterString wraps that same text in
		// single quotes.
		assertEquals("2016-05-20 10:20:30.123GMT", dateTime.toString());
		assertEquals("'2016-05-20 10:20:30.123GMT'", dateTime.toFilterString());
	}
}

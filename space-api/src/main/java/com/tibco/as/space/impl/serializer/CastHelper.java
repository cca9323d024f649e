/*
 * Maps boxed values onto the space's field types along two paths. The first checks or converts and
 * returns the result: isCastable, cast and the castTo methods. The second writes the value:
 * castObject picks a private helper by the value's runtime class, and that helper switches on the
 * target FieldType to make one ASEncoderBase call. On both paths the five numeric boxes (Short,
 * Integer, Long, Float, Double) convert among numeric types by Java's primitive widening and
 * narrowing, while Boolean, Character, ASString, ASBlob and ASDateTime match only their own type.
 * Every method is static and no state is shared.
 */
package com.tibco.as.space.impl.serializer;

import com.tibco.as.space.ASStatus;
import com.tibco.as.space.DateTime;
import com.tibco.as.space.FieldDef.FieldType;
import com.tibco.as.space.impl.data.ASBlob;
import com.tibco.as.space.impl.data.ASDateTime;
import com.tibco.as.space.impl.data.ASString;

public class CastHelper {

	/**
	 * Only these exact classes are recognized, so a Byte, a java.lang.String or a java.util.Date
	 * reaches the RuntimeException. A null argument fails every instanceof test and then raises
	 * NullPointerException from getClass() while the message is built.
	 */
	public static FieldType getObjectType(Object object) {
		if (object instanceof Integer) {
			return FieldType.INTEGER;
		} else if (object instanceof ASBlob) {
			return FieldType.BLOB;
		} else if (object instanceof ASString) {
			return FieldType.STRING;
		} else if (object instanceof Boolean) {
			return FieldType.BOOLEAN;
		} else if (object instanceof Long) {
			return FieldType.LONG;
		} else if (object instanceof Float) {
			return FieldType.FLOAT;
		} else if (object instanceof Double) {
			return FieldType.DOUBLE;
		} else if (object instanceof ASDateTime) {
			return FieldType.DATETIME;
		} else if (object instanceof Character) {
			return FieldType.CHAR;
		} else if (object instanceof Short) {
			return FieldType.SHORT;
		} else {
			throw new RuntimeException("Unknown object type:"
					+ object.getClass().getName());
		}
	}

	/**
	 * Answers whether cast would succeed, without converting anything. All five numeric targets
	 * share one rule that accepts any numeric box, so isCastable(Integer 70000, SHORT) is true
	 * even though the cast narrows the value. Character is never accepted for a numeric target,
	 * and a null object returns false for every listed type.
	 */
	public static boolean isCastable(Object object, FieldType type) {
		switch (type) {
		case BLOB:
			if (object instanceof ASBlob)
				return true;
			else
				return false;
		case BOOLEAN:
			if (object instanceof Boolean)
				return true;
			else
				return false;
		case CHAR:
			if (object instanceof Character)
				return true;
			else
				return false;
		case DATETIME:
			if (object instanceof ASDateTime)
				return true;
			else
				return false;
		case DOUBLE:
		case FLOAT:
		case INTEGER:
		case LONG:
		case SHORT:
			if (object instanceof Short)
				return true;
			if (object instanceof Integer)
				return true;
			if (object instanceof Float)
				return true;
			if (object instanceof Long)
				return true;
			if (object instanceof Double)
				return true;
			return false;
		case STRING:
			if (object instanceof ASString)
				return true;
			else
				return false;
		default:
			throw new RuntimeException("Unknown object type:"
					+ object.getClass().getName());
		}
	}

	/**
	 * Delegates to the castTo method for the target, so numeric targets may lose range or
	 * precision, and a value of the wrong kind surfaces as that method's ClassCastException.
	 */
	public static Object cast(Object object, FieldType type)
			throws ClassCastException {
		switch (type) {
		case BLOB:
			return castToBlob(object);
		case BOOLEAN:
			return castToBoolean(object);
		case CHAR:
			return castToChar(object);
		case DATETIME:
			return castToDateTime(object);
		case DOUBLE:
			return castToDouble(object);
		case FLOAT:
			return castToFloat(object);
		case INTEGER:
			return castToInt(object);
		case LONG:
			return castToLong(object);
		case SHORT:
			return castToShort(object);
		case STRING:
			return castToString(object);
		default:
			throw new RuntimeException("Unknown object type:"
					+ object.getClass().getName());
		}
	}

	/**
	 * Performs no conversion from numbers or strings. A null argument fails the instanceof test,
	 * and getClass() in the message then raises NullPointerException instead of
	 * ClassCastException, as in every castTo method below.
	 */
	public static Boolean castToBoolean(Object object) throws ClassCastException {
		if (object instanceof Boolean) {
			return (Boolean) object;
		} else {
			throw (new ClassCastException(object.getClass().getName()
					+ " cannot be casted to Boolean"));
		}
	}

	public static Character castToChar(Object object) throws ClassCastException {
		if (object instanceof Character) {
			return (Character) object;
		} else {
			throw (new ClassCastException(object.getClass().getName()
					+ " cannot be casted to Character"));
		}
	}

	/**
	 * Integer and Long keep their low 16 bits, so Integer 70000 becomes 70000 - 65536 = 4464.
	 * Float and Double are first truncated toward zero to int and then narrowed, so Double 70000.7
	 * also becomes 4464.
	 */
	public static Short castToShort(Object object) throws ClassCastException {
		if (object instanceof Short) {
			return (Short) object;
		} else if (object instanceof Integer) {
			return ((Integer) object).shortValue();
		} else if (object instanceof Float) {
			return ((Float) object).shortValue();
		} else if (object instanceof Long) {
			return ((Long) object).shortValue();
		} else if (object instanceof Double) {
			return ((Double) object).shortValue();
		} else {
			throw (new ClassCastException(object.getClass().getName()
					+ " cannot be casted to Short"));
		}
	}

	/**
	 * Float and Double truncate toward zero (3.9 gives 3, -3.9 gives -3), saturate at the int
	 * limits, and turn NaN into 0. Long keeps its low 32 bits, so 4294967297L gives 1.
	 */
	public static Integer castToInt(Object object) throws ClassCastException {
		if (object instanceof Short) {
			return ((Short) object).intValue();
		} else if (object instanceof Integer) {
			return (Integer) object;
		} else if (object instanceof Float) {
			return ((Float) object).intValue();
		} else if (object instanceof Long) {
			return ((Long) object).intValue();
		} else if (object instanceof Double) {
			return ((Double) object).intValue();
		} else {
			throw (new ClassCastException(object.getClass().getName()
					+ " cannot be casted to Integer"));
		}
	}

	/**
	 * Integer and Long round to the nearest float, so 16777217 becomes 16777216.0, and a Double
	 * beyond float range becomes infinity.
	 */
	public static Float castToFloat(Object object) throws ClassCastException {
		if (object instanceof Short) {
			return ((Short) object).floatValue();
		} else if (object instanceof Integer) {
			return ((Integer) object).floatValue();
		} else if (object instanceof Float) {
			return (Float) object;
		} else if (object instanceof Long) {
			return ((Long) object).floatValue();
		} else if (object instanceof Double) {
			return ((Double) object).floatValue();
		} else {
			throw (new ClassCastException(object.getClass().getName()
					+ " cannot be casted to Float"));
		}
	}

	/**
	 * Float and Double truncate toward zero and saturate at Long.MIN_VALUE and Long.MAX_VALUE,
	 * with NaN giving 0.
	 */
	public static Long castToLong(Object object) throws ClassCastException {
		if (object instanceof Short) {
			return ((Short) object).longValue();
		} else if (object instanceof Integer) {
			return ((Integer) object).longValue();
		} else if (object instanceof Float) {
			return ((Float) object).longValue();
		} else if (object instanceof Long) {
			return (Long) object;
		} else if (object instanceof Double) {
			return ((Double) object).longValue();
		} else {
			throw (new ClassCastException(object.getClass().getName()
					+ " cannot be casted to Long"));
		}
	}

	/**
	 * Every box converts exactly except a Long above 2^53 in magnitude, which rounds:
	 * 9007199254740993L becomes 9007199254740992.0.
	 */
	public static Double castToDouble(Object object) throws ClassCastException {
		if (object instanceof Short) {
			return ((Short) object).doubleValue();
		} else if (object instanceof Integer) {
			return ((Integer) object).doubleValue();
		} else if (object instanceof Float) {
			return ((Float) object).doubleValue();
		} else if (object instanceof Long) {
			return ((Long) object).doubleValue();
		} else if (object instanceof Double) {
			return (Double) object;
		} else {
			throw (new ClassCastException(object.getClass().getName()
					+ " cannot be casted to Double"));
		}
	}

	/**
	 * Only ASString passes; a java.lang.String is rejected with ClassCastException.
	 */
	public static ASString castToString(Object object) throws ClassCastException {
			if (object instanceof ASString) {
				return (ASString) object;
			} else {
				throw (new ClassCastException(object.getClass().getName()
						+ " cannot be casted to String"));
			}

	}

	public static ASBlob castToBlob(Object object) throws ClassCastException {
		if (object instanceof ASBlob) {
			return (ASBlob) object;
		} else {
			throw (new ClassCastException(object.getClass().getName()
					+ " cannot be casted to ASBlob"));
		}

	}

	/**
	 * Only an ASDateTime is accepted, and it is returned typed as DateTime.
	 */
	public static DateTime castToDateTime(Object object)
			throws ClassCastException {
		if (object instanceof ASDateTime) {
			return (DateTime) object;
		} else {
			throw (new ClassCastException(object.getClass().getName()
					+ " cannot be casted to Calendar"));
		}

	}

	/**
	 * The runtime class picks the helper, and the helper's switch on the target picks the encoder
	 * call. For example, Integer 5 with target LONG goes through castInteger to encodeLong(5L). An
	 * unrecognized value, null included, throws ASSerializerException with the INCOMPATIBLE_TUPLE
	 * text, as does a helper rejecting the target.
	 */
	public static void castObject(ASEncoderBase encoder, Object object, FieldType type) throws ASSerializerException {
		if (object instanceof Character) {
			castChar(encoder, (Character)object, type);
		} else if (object instanceof Boolean) {
			castBoolean(encoder,(Boolean) object, type);
		} else if (object instanceof Short) {
			castShort(encoder, (Short)object, type);
		} else if (object instanceof Integer) {
			castInteger(encoder, (Integer)object, type);
		} else if (object instanceof Long) {
			castLong(encoder, (Long)object,  type);
		} else if (object instanceof Float) {
			castFloat(encoder,(Float) object, type);
		} else if (object instanceof Double) {
			castDouble(encoder,(Double) object, type);
		} else if (object instanceof ASString) {
			castString(encoder,(ASString)object, type);
		} else if (object instanceof ASDateTime) {
			castDateTime(encoder,(DateTime) object,  type);
		} else if (object instanceof ASBlob) {
			castBlob(encoder,(ASBlob)object, type);
		} else {
			throw (new ASSerializerException(ASStatus.INCOMPATIBLE_TUPLE.toString()));
		}
	}

	/**
	 * A Character encodes only into a CHAR field. A target not named in the cases reaches the
	 * empty default, which writes nothing and returns normally, as in each helper below.
	 */
	private static void castChar(ASEncoderBase encoder, Character object, FieldType type) throws ASSerializerException {
		switch (type) {
		case CHAR:
			encoder.encodeChar(object);
			break;
		case BLOB:
		case BOOLEAN:
		case DATETIME:
		case DOUBLE:
		case FLOAT:
		case INTEGER:
		case LONG:
		case SHORT:
		case STRING:
		throw (new ASSerializerException(ASStatus.INCOMPATIBLE_TUPLE.toString()));	
		default:
		}
	}
	
	/**
	 * A Boolean encodes only into a BOOLEAN field.
	 */
	private static void castBoolean(ASEncoderBase encoder, Boolean object, FieldType type) throws ASSerializerException {
		switch (type) {
		case BOOLEAN:
			encoder.encodeBoolean(object);
			break;
		case BLOB:
		case CHAR:
		case DATETIME:
		case DOUBLE:
		case FLOAT:
		case INTEGER:
		case LONG:
		case SHORT:
		case STRING:
		throw (new ASSerializerException(ASStatus.INCOMPATIBLE_TUPLE.toString()));
		default:
	}
	}
	
	/**
	 * A Short widens to every numeric target without loss.
	 */
	private static void castShort(ASEncoderBase encoder, Short object, FieldType type) throws ASSerializerException {
		switch (type) {
		case BOOLEAN:
		case CHAR:
		case BLOB:
		case DATETIME:
		case STRING:
		throw (new ASSerializerException(ASStatus.INCOMPATIBLE_TUPLE.toString()));	
		case DOUBLE:
			encoder.encodeDouble(object.doubleValue());
			break;
		case FLOAT:
			encoder.encodeFloat(object.floatValue());
			break;
		case INTEGER:
			encoder.encodeInt(object.intValue());
			break;
		case LONG:
			encoder.encodeLong(object.longValue());
			break;
		case SHORT:
				encoder.encodeShort(object);
				break;
		default:
		}
	}
	/**
	 * For SHORT the low 16 bits are kept, so 70000 is written as 4464, and FLOAT rounds magnitudes
	 * above 2^24.
	 */
	private static void castInteger(ASEncoderBase encoder, Integer object, FieldType type) throws ASSerializerException {
		switch (type) {
		case BOOLEAN:
		case CHAR:
		case BLOB:
		case DATETIME:
		case STRING:
		throw (new ASSerializerException(ASStatus.INCOMPATIBLE_TUPLE.toString()));	
		case DOUBLE:
			encoder.encodeDouble(object.doubleValue());
			break;
		case FLOAT:
			encoder.encodeFloat(object.floatValue());
			break;
		case INTEGER:
			encoder.encodeInt(object);
			break;
		case LONG:
			encoder.encodeLong(object.longValue());
			break;
		case SHORT:
				encoder.encodeShort(object.shortValue());
				break;
		default:
		}
	}
	
	/**
	 * INTEGER keeps the low 32 bits and SHORT the low 16, so 4294967297L is written as 1 in either
	 * case.
	 */
	private static void castLong(ASEncoderBase encoder, Long object, FieldType type) throws ASSerializerException {
		switch (type) {
		case BOOLEAN:
		case CHAR:
		case BLOB:
		case DATETIME:
		case STRING:
		throw (new ASSerializerException(ASStatus.INCOMPATIBLE_TUPLE.toString()));	
		case DOUBLE:
			encoder.encodeDouble(object.doubleValue());
			break;
		case FLOAT:
			encoder.encodeFloat(object.floatValue());
			break;
		case INTEGER:
			encoder.encodeInt(object.intValue());
			break;
		case LONG:
			encoder.encodeLong(object);
			break;
		case SHORT:
				encoder.encodeShort(object.shortValue());
				break;
		default:
		}
	}
	
	/**
	 * Integer targets truncate toward zero, so 2.9f is written as 2, while DOUBLE widens exactly.
	 */
	private static void castFloat(ASEncoderBase encoder, Float object, FieldType type) throws ASSerializerException {
		switch (type) {
		case BOOLEAN:
		case CHAR:
		case BLOB:
		case DATETIME:
		case STRING:
		throw (new ASSerializerException(ASStatus.INCOMPATIBLE_TUPLE.toString()));	
		case DOUBLE:
			encoder.encodeDouble(object.doubleValue());
			break;
		case FLOAT:
			encoder.encodeFloat(object);
			break;
		case INTEGER:
			encoder.encodeInt(object.intValue());
			break;
		case LONG:
			encoder.encodeLong(object.longValue());
			break;
		case SHORT:
				encoder.encodeShort(object.shortValue());
				break;
		default:
		}
	}
	
	/**
	 * FLOAT rounds to the nearest float and overflows to infinity, and SHORT narrows through int
	 * first.
	 */
	private static void castDouble(ASEncoderBase encoder, Double object, FieldType type) throws ASSerializerException {
		switch (type) {
		case BOOLEAN:
		case CHAR:
		case BLOB:
		case DATETIME:
		case STRING:
		throw (new ASSerializerException(ASStatus.INCOMPATIBLE_TUPLE.toString()));	
		case DOUBLE:
		encoder.encodeDouble(object);
		break;
		case FLOAT:
			encoder.encodeFloat(object.floatValue());
			break;
		case INTEGER:
			encoder.encodeInt(object.intValue());
			break;
		case LONG:
			encoder.encodeLong(object.longValue());
			break;
		case SHORT:
				encoder.encodeShort(object.shortValue());
				break;
		default:
		}
	}
	
	/**
	 * An ASString encodes only into a STRING field.
	 */
	private static void castString(ASEncoderBase encoder, ASString object, FieldType type) throws ASSerializerException {
		switch (type) {
		case BOOLEAN:
		case CHAR:
		case BLOB:
		case DATETIME:
		case DOUBLE:
		case FLOAT:
		case INTEGER:
		case LONG:
		case SHORT:
		throw (new ASSerializerException(ASStatus.INCOMPATIBLE_TUPLE.toString()));	
		case STRING:
			encoder.encodeString(object);
			break;
		default:
		}
	}
	
	/**
	 * An ASBlob encodes only into a BLOB field.
	 */
	private static void castBlob(ASEncoderBase encoder, ASBlob object, FieldType type) throws ASSerializerException {
		switch (type) {
		case BLOB:
			encoder.encodeBlob(object);
			break;
		case BOOLEAN:
		case CHAR:
		case DATETIME:
		case DOUBLE:
		case FLOAT:
		case INTEGER:
		case LONG:
		case SHORT:
		case STRING:
		throw (new ASSerializerException(ASStatus.INCOMPATIBLE_TUPLE.toString()));
		default:
		}
	}
	
	/**
	 * A date-time encodes only into a DATETIME field.
	 */
	private static void castDateTime(ASEncoderBase encoder, DateTime object, FieldType type) throws ASSerializerException {
		switch (type) {
		case BOOLEAN:
		case CHAR:	
		case BLOB:
		case DOUBLE:
		case FLOAT:
		case INTEGER:
		case LONG:
		case SHORT:
		case STRING:
		throw (new ASSerializerException(ASStatus.INCOMPATIBLE_TUPLE.toString()));
		case DATETIME:
			encoder.encodeDateTime(object);
			break;
		default:
		}
	}

	
}

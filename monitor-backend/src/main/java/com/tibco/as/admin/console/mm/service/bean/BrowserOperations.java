/*
 * Builds filter expression strings from user-entered browse conditions, and publishes which
 * comparison operators each field type may use. getOperations returns a map from field-type name
 * to allowed operators, and the same type names and operator tokens are what getFilter expects
 * back in each parsed Condition. The JSON-based getFilter overloads parse condition arrays and
 * render each one through the four-argument getFilter, which dispatches by type to
 * getCharsequenceFilter, getDatetimeFilter or getNumberFilter; they then join the non-empty
 * clauses with AND, while getFilterForUI returns them as a list instead. The helpers at the end
 * format datetimes as strings and test whether text looks numeric. All members are static, and no
 * mutable state is shared between calls.
 */
package com.tibco.as.admin.console.mm.service.bean;

import com.tibco.as.admin.console.mm.util.BaseUtils;
import com.tibco.as.admin.console.mm.util.JsonUtil;
import com.tibco.as.space.DateTime;
import com.tibco.as.space.FieldDef.FieldType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class BrowserOperations {
	static final private Logger logger = Logger.getLogger(BrowserOperations.class.getName());
	

	/**
	 * Operator tokens used both in the table built by getOperations and as the op strings matched
	 * in getFilter. NOTBETWEEN and NOTLIKE are only tokens; the generated clause spells them out
	 * as NOT BETWEEN and NOT LIKE.
	 */
	static final private String op_greater_than = ">";
	static final private String op_greater_than_and_equal = ">=";
	static final private String op_less_than = "<";
	static final private String op_less_than_and_equal = "<=";
	static final private String op_equal = "=";
	static final private String op_not_equal = "!=";
	static final private String op_between_and = "BETWEEN";
	static final private String op_not_between_and = "NOTBETWEEN";	
	static final private String op_like = "LIKE";
	static final private String op_not_like = "NOTLIKE";
	static final private String op_in = "IN";
	static final private String op_is = "IS";
	
	/**
	 * The two choices offered for IS. The chosen text is inserted unquoted, giving clauses such as
	 * "f IS NOT NULL ".
	 */
	static final private String value_null = "NULL";
	static final private String value_not_null = "NOT NULL";
	
	/**
	 * Type names that getFilter compares against each condition's typeName. They equal the keys of
	 * the map built by getOperations, so a type offered there is recognised here.
	 */
	static final private String FIELD_TYPE_STRING = FieldType.STRING.name();
	static final private String FIELD_TYPE_CHAR = FieldType.CHAR.name();
	static final private String FIELD_TYPE_DATETIME = FieldType.DATETIME.name();
	static final private String FIELD_TYPE_DOUBLE = FieldType.DOUBLE.name();
	static final private String FIELD_TYPE_FLOAT = FieldType.FLOAT.name();
	static final private String FIELD_TYPE_INTEGER = FieldType.INTEGER.name();
	static final private String FIELD_TYPE_LONG = FieldType.LONG.name();
	static final private String FIELD_TYPE_SHORT = FieldType.SHORT.name();
	static final private String FIELD_TYPE_BOOLEAN = FieldType.BOOLEAN.name();
	static final private String FIELD_TYPE_BLOB = FieldType.BLOB.name();

	// 000GMT是最大值，999GMT是最小值
	final private static String GMT_MAXIMUM = "000GMT";
	final private static String GMT_MINIMUM = "999GMT";

	
	/**
	 * Builds a new map on every call, keyed by FieldType name, listing the operators the UI may
	 * offer for each type. One operator instance is placed in several types' arrays, so within one
	 * result a change to, say, opEqual shows up under every type that holds it.
	 */
	public static Map<String,BrowserFieldType> getOperations() {
		BrowserOperator opEqual = new BrowserOperator(op_equal);
		BrowserOperator opNotEqual = new BrowserOperator(op_not_equal);
		BrowserOperator opGreaterThan = new BrowserOperator(op_greater_than);
		BrowserOperator opGreaterThanAndEqual = new BrowserOperator(op_greater_than_and_equal);
		BrowserOperator opLessThan = new BrowserOperator(op_less_than);
		BrowserOperator opLessThanAndEqual = new BrowserOperator(op_less_than_and_equal);
		BrowserOperator opBetweenAnd = new BrowserOperator(op_between_and);
		BrowserOperator opNotBetweenAnd = new BrowserOperator(op_not_between_and);
		BrowserOperator opLike = new BrowserOperator(op_like);
		BrowserOperator opNotLike = new BrowserOperator(op_not_like);
		BrowserOperator opIn = new BrowserOperator(op_in);
		BrowserOperator opIs = new BrowserOperator(op_is);
		// Only IS carries fixed options here; the other operators take free-entry values.
		opIs.setOptions(new String[] { value_null, value_not_null });

		BrowserFieldType tfString = new BrowserFieldType(FieldType.STRING);
		tfString.setOperators(new BrowserOperator[] { opEqual, opNotEqual, opGreaterThan, opGreaterThanAndEqual,
				opLessThan, opLessThanAndEqual, opBetweenAnd, opNotBetweenAnd, opLike, opNotLike, opIn, opIs });

		// CHAR, DATETIME and the numeric types get the same list as STRING minus LIKE and NOT
		// LIKE.
		BrowserFieldType tfChar = new BrowserFieldType(FieldType.CHAR);
		tfChar.setOperators(new BrowserOperator[] { opEqual, opNotEqual, opGreaterThan, opGreaterThanAndEqual,
				opLessThan, opLessThanAndEqual, opBetweenAnd, opNotBetweenAnd, opIn, opIs });

		BrowserFieldType tfDatetime = new BrowserFieldType(FieldType.DATETIME);
		tfDatetime.setOperators(new BrowserOperator[] { opEqual, opNotEqual, opGreaterThan, opGreaterThanAndEqual,
				opLessThan, opLessThanAndEqual, opBetweenAnd, opNotBetweenAnd, opIn, opIs });

		BrowserFieldType tfDouble = new BrowserFieldType(FieldType.DOUBLE);
		tfDouble.setOperators(new BrowserOperator[] { opEqual, opNotEqual, opGreaterThan, opGreaterThanAndEqual,
				opLessThan, opLessThanAndEqual, opBetweenAnd, opNotBetweenAnd, opIn, opIs });

		BrowserFieldType tfFloat = new BrowserFieldType(FieldType.FLOAT);
		tfFloat.setOperators(new BrowserOperator[] { opEqual, opNotEqual, opGreaterThan, opGreaterThanAndEqual,
				opLessThan, opLessThanAndEqual, opBetweenAnd, opNotBetweenAnd, opIn, opIs });

		BrowserFieldType tfInteger = new BrowserFieldType(FieldType.INTEGER);
		tfInteger.setOperators(new BrowserOperator[] { opEqual, opNotEqual, opGreaterThan, opGreaterThanAndEqual,
				opLessThan, opLessThanAndEqual, opBetweenAnd, opNotBetweenAnd, opIn, opIs });

		BrowserFieldType tfLong = new BrowserFieldType(FieldType.LONG);
		tfLong.setOperators(new BrowserOperator[] { opEqual, opNotEqual, opGreaterThan, opGreaterThanAndEqual,
				opLessThan, opLessThanAndEqual, opBetweenAnd, opNotBetweenAnd, opIn, opIs });

		BrowserFieldType tfShort = new BrowserFieldType(FieldType.SHORT);
		tfShort.setOperators(new BrowserOperator[] { opEqual, opNotEqual, opGreaterThan, opGreaterThanAndEqual,
				opLessThan, opLessThanAndEqual, opBetweenAnd, opNotBetweenAnd, opIn, opIs });

		// BLOB can only be tested with IS, matching getFilter, which emits a BLOB clause only for
		// that operator.
		BrowserFieldType tfBlob = new BrowserFieldType(FieldType.BLOB);
		tfBlob.setOperators(new BrowserOperator[] { opIs });

		BrowserFieldType tfBoolean = new BrowserFieldType(FieldType.BOOLEAN);
		// BOOLEAN gets its own = and != instances. Setting true/false options on the shared
		// opEqual and opNotEqual would otherwise put those options on every other type as well.
		BrowserOperator opBooleanEqual = new BrowserOperator(op_equal);
		opBooleanEqual.setOptions(new String[] { "true", "false" });
		BrowserOperator opBooleanNotEqual = new BrowserOperator(op_not_equal);
		opBooleanNotEqual.setOptions(new String[] { "true", "false" });
		tfBoolean.setOperators(new BrowserOperator[] { opBooleanEqual, opBooleanNotEqual, opIs });

		Map<String,BrowserFieldType> typeMap = new HashMap<String,BrowserFieldType>(9);
		typeMap.put(FieldType.STRING.name(), tfString);
		typeMap.put(FieldType.BOOLEAN.name(), tfBoolean);
		typeMap.put(FieldType.CHAR.name(), tfChar);
		typeMap.put(FieldType.DATETIME.name(), tfDatetime);
		typeMap.put(FieldType.DOUBLE.name(), tfDouble);
		typeMap.put(FieldType.FLOAT.name(), tfFloat);
		typeMap.put(FieldType.INTEGER.name(), tfInteger);
		typeMap.put(FieldType.LONG.name(), tfLong);
		typeMap.put(FieldType.SHORT.name(), tfShort);
		typeMap.put(FieldType.BLOB.name(), tfBlob);
		// Serialises the whole table for debug logging on each call.
		logger.debug("Filter operation types: "+JsonUtil.getJsonString(typeMap));
		return typeMap;
	}
	
	/**
	 * Returns "" for null or empty input, or when parsing yields null. Conditions whose value is
	 * null are dropped without notice, as are those whose clause comes back empty because of an
	 * unknown type or operator, a wrong value count or a failed number check.
	 */
	public static String getFilter(String json){
		String filter = "";
		if(json==null || json.equals("")){
			return filter;
		}
		// Removes every tab, including any inside condition values, before parsing.
		json = json.replaceAll("\t", "");
		Condition[] condArray = JsonUtil.readJson2Array(json, Condition[].class);
		if(condArray!=null){
			for(Condition cond : condArray){
				// Only the value is checked for null here; fieldName, op and typeName are passed
				// on as parsed.
				if(cond.getValue() != null){
					String ret = getFilter(cond.getFieldName(), cond.getOp(), cond.getTypeName(), cond.getValue());
					if(!ret.equals("")){
						filter = filter + ret + " AND ";
					}
				}
			}
		}
		// Each clause already ends in a space, so after appending " AND " the last AND starts four
		// characters from the end, and searching from length-6 finds only that one. For a single
		// clause "a = 1 ", the string "a = 1  AND " has length 11, AND is found at index 7, and
		// the result is "a = 1  " with two trailing spaces.
		if(!filter.equals("")){
			// strip the trailing " AND "
			int index = filter.indexOf("AND",filter.length()-6);			
			filter = filter.substring(0, index);
		}

		return filter;
	}

	/**
	 * Merges conditions from json first and then from each jsonList entry in order, skipping null
	 * or empty entries. It renders and joins them exactly as the single-string overload does, and
	 * returns "" when nothing usable remains.
	 */
	public static String getFilter(String json, String[] jsonList){
		String filter = "";
		List<Condition> condList = new ArrayList<Condition>();
		Condition[] condArray = null;

		if(json!=null && !json.equals("")){
			json = json.replaceAll("\t", "");
			condArray = JsonUtil.readJson2Array(json, Condition[].class);
			if(condArray!=null){
				for(Condition condition : condArray){
					condList.add(condition);
				}
			}
		}
		
		if(jsonList!=null){
			for(String item : jsonList){
				if(item!=null && !item.equals("")){
					item = item.replaceAll("\t", "");
					Condition[] conds = JsonUtil.readJson2Array(item, Condition[].class);
					if(conds!=null){
						for(Condition condition : conds){
							condList.add(condition);
						}
					}					
				}
			}
		}
		
		for(Condition cond : condList){
			if(cond.getValue() != null){
				String ret = getFilter(cond.getFieldName(), cond.getOp(), cond.getTypeName(), cond.getValue());
				if(!ret.equals("")){
					filter = filter + ret + " AND ";
				}
			}
		}

		if(!filter.equals("")){
			// strip the trailing " AND "
			int index = filter.indexOf("AND",filter.length()-6);			
			filter = filter.substring(0, index);
		}

		return filter;
	}
	
	/**
	 * Renders the same clauses as getFilter(String) but returns them separately, in input order,
	 * without joining them.
	 */
	public static List<String> getFilterForUI(String filterName, String json){
		List<String> list = new ArrayList<String>();
		if(json==null || json.equals("")){
			return list;
		}
		json = json.replaceAll("\t", "");
		Condition[] condArray = JsonUtil.readJson2Array(json, Condition[].class);
		if(condArray!=null){
			for(Condition cond : condArray){
				if(cond.getValue() != null){
					String ret = getFilter(cond.getFieldName(), cond.getOp(), cond.getTypeName(), cond.getValue());
					if(!ret.equals("")){
						list.add(ret);
					}
				}
			}
		}
		return list;
	}
	
	
	/**
	 * Dispatches on typeName, which must be non-null, and returns "" for any type not listed.
	 * value must also be non-null, because the numeric checks and the helpers read its length.
	 */
	public static String getFilter(String fieldName, String op, String typeName, String[] value){
		String filter = "";
		// STRING values are wrapped in double quotes, while CHAR and DATETIME values are wrapped
		// in single quotes.
		if ( typeName.equals( FIELD_TYPE_STRING) ) {
			filter = getCharsequenceFilter(fieldName, op, value, "\"");
		} else if ( typeName.equals( FIELD_TYPE_CHAR) ) {
			filter = getCharsequenceFilter(fieldName, op, value, "'");
		} else if ( typeName.equals( FIELD_TYPE_DATETIME) ) {
			filter = getDatetimeFilter(fieldName, op, value, "'");

		} else if ( typeName.equals( FIELD_TYPE_INTEGER) ) {
			// For numeric types every value must pass the type-specific BaseUtils check unless op
			// is IS, whose value is NULL or NOT NULL. A single value failing the check leaves the
			// whole clause as "".
			boolean isValidType = true;
			if(!BrowserOperations.op_is.equals(op)){
				for(int i=0; i< value.length; i++){
					if(!BaseUtils.intCheck(value[i])){
						isValidType = false;
						break;
					}					
				}
			}
			if(isValidType){
				filter = getNumberFilter(fieldName, op, value);
			}

		} else if ( typeName.equals( FIELD_TYPE_DOUBLE) ) {
			boolean isValidType = true;
			if(!BrowserOperations.op_is.equals(op)){
				for(int i=0; i< value.length; i++){
					if(!BaseUtils.doubleCheck(value[i])){
						isValidType = false;
						break;
					}					
				}
			}
			if(isValidType){
				filter = getNumberFilter(fieldName, op, value);
			}
			
		} else if ( typeName.equals( FIELD_TYPE_FLOAT) ) {
			boolean isValidType = true;
			if(!BrowserOperations.op_is.equals(op)){
				for(int i=0; i< value.length; i++){
					if(!BaseUtils.floatCheck(value[i])){
						isValidType = false;
						break;
					}					
				}
			}
			if(isValidType){
				filter = getNumberFilter(fieldName, op, value);
			}
	
		} else if ( typeName.equals( FIELD_TYPE_LONG) ) {
			boolean isValidType = true;
			if(!BrowserOperations.op_is.equals(op)){
				for(int i=0; i< value.length; i++){
					if(!BaseUtils.longCheck(value[i])){
						isValidType = false;
						break;
					}					
				}
			}
			if(isValidType){
				filter = getNumberFilter(fieldName, op, value);
			}
	
		} else if ( typeName.equals( FIELD_TYPE_SHORT) ) {
			boolean isValidType = true;
			if(!BrowserOperations.op_is.equals(op)){
				for(int i=0; i< value.length; i++){
					if(!BaseUtils.shortCheck(value[i])){
						isValidType = false;
						break;
					}					
				}
			}
			if(isValidType){
				filter = getNumberFilter(fieldName, op, value);
			}
			
		} else if ( typeName.equals( FIELD_TYPE_BOOLEAN ) ) {
			// BOOLEAN supports only IS, = and !=, each with exactly one value written unquoted,
			// e.g. "flag = true ". Any other operator or value count gives "".
			if(op_is.equals(op)){
				if(value.length == 1){
					filter = filter + fieldName + " "+op_is+" "+value[0] +" ";
				}
			}else if(op_equal.equals(op)){
				if(value.length == 1){
					filter = filter + fieldName + " "+op_equal+" "+value[0] +" ";
				}
			}else if(op_not_equal.equals(op)){
				if(value.length == 1){
					filter = filter + fieldName + " "+op_not_equal+" "+value[0] +" ";
				}
			}
			
		} else if ( typeName.equals( FIELD_TYPE_BLOB ) ) {
			// BLOB yields a clause only for IS with exactly one value.
			if(op_is.equals(op)){
				if(value.length == 1){
					filter = filter + fieldName + " "+op_is+" "+value[0] +" ";
				}
			}
		}

		return filter;
	}
	

	// 下面两个方法的代码几乎一样
	private static String getCharsequenceFilter(String fieldName, String op, String[] value, String quote){
		// Trims every value in place, which also changes the array held by the caller's condition.
		if(value != null){
			for(int i=0; i < value.length; i++){
				value[i] = value[i].trim();
			}
		}
		
		String filter = "";
		// Single-value operators need exactly one value and the BETWEEN forms exactly two;
		// otherwise, as for an unknown op, the result stays "". IS writes its value unquoted,
		// giving "name IS NULL " rather than a quoted string.
		if(op_is.equals(op)){
			if(value.length == 1){
				filter = filter + fieldName + " "+op_is+" "+value[0] +" ";
			}
		}else if(op_equal.equals(op)){
			if(value.length == 1){
				filter = filter + fieldName + " "+op_equal+" "+quote+value[0]+quote +" ";
			}
		}else if(op_not_equal.equals(op)){
			if(value.length == 1){
				filter = filter + fieldName + " "+op_not_equal+" "+quote+value[0]+quote +" ";
			}
		}else if(op_in.equals(op)){
			// IN has no count check. Values ["a","b"] with a double quote give name IN ( "a" , "b"
			// ) , and an empty array gives name IN (  ) .
			String region = "( ";
			for (int i=0; i <value.length; i++) {
				region = region + quote +value[i]+ quote +" ";
				if (i!=(value.length-1)) {
					region = region + ", ";
				}
			}
			filter = filter + fieldName + " "+op_in+" "+region + " ) ";
		}else if(op_like.equals(op)){
			if(value.length == 1){
				filter = filter + fieldName + " "+op_like+" "+quote+value[0]+quote +" ";
			}
		}else if(op_not_like.equals(op)){
			if(value.length == 1){
				// The NOTLIKE token becomes the two words NOT LIKE in the output.
				filter = filter + fieldName + " NOT "+"LIKE"+" "+quote+value[0]+quote +" ";
			}
		}else if(op_between_and.equals(op)){
			if(value.length == 2){
				// Example: values ["a","m"] with a single quote give name BETWEEN 'a' AND 'm' .
				filter = filter + fieldName + " "+op_between_and+" "+quote+value[0]+quote +" AND "+quote+value[1]+quote+" "; 
			}
		}else if(op_not_between_and.equals(op)){
			if(value.length == 2){
				filter = filter + fieldName + " "+"NOT BETWEEN"+" "+quote+value[0]+quote +" AND "+quote+value[1]+quote+" "; 
			}
		}else if(op_greater_than.equals(op)){
			if(value.length == 1){
				filter = filter + fieldName + " "+op_greater_than+" "+quote+value[0]+quote +" ";
			}
		}else if(op_greater_than_and_equal.equals(op)){
			if(value.length == 1){
				filter = filter + fieldName + " "+op_greater_than_and_equal+" "+quote+value[0]+quote +" ";
			}
		}else if(op_less_than.equals(op)){
			if(value.length == 1){
				filter = filter + fieldName + " "+op_less_than+" "+quote+value[0]+quote +" ";
			}
		}else if(op_less_than_and_equal.equals(op)){
			if(value.length == 1){
				filter = filter + fieldName + " "+op_less_than_and_equal+" "+quote+value[0]+quote +" ";
			}
		}
		return filter;
	}	
	
	/**
	 * Works like getCharsequenceFilter without the LIKE forms, matching the DATETIME operators in
	 * getOperations. Values are passed through as quoted text, with no date parsing or conversion.
	 */
	private static String getDatetimeFilter(String fieldName, String op, String[] value, String quote){
		if(value != null){
			for(int i=0; i < value.length; i++){
				value[i] = value[i].trim();
			}
		}
		
		String filter = "";
		if(op_is.equals(op)){
			if(value.length == 1){
				filter = filter + fieldName + " "+op_is+" "+value[0] +" ";
			}
		}else if(op_equal.equals(op)){
			if(value.length == 1){
				filter = filter + fieldName + " "+op_equal+" "+quote+value[0]+quote +" ";
			}
		}else if(op_not_equal.equals(op)){
			if(value.length == 1){
				filter = filter + fieldName + " "+op_not_equal+" "+quote+value[0]+quote +" ";
			}
		}else if(op_in.equals(op)){
			String region = "( ";
			for (int i=0; i <value.length; i++) {
				region = region + quote +value[i]+ quote +" ";
				if (i!=(value.length-1)) {
					region = region + ", ";
				}
			}
			filter = filter + fieldName + " "+op_in+" "+region + " ) ";
		}else if(op_between_and.equals(op)){
			if(value.length == 2){
				filter = filter + fieldName + " "+op_between_and+" "+quote+value[0]+quote +" AND "+quote+value[1]+quote+" "; 
			}
		}else if(op_not_between_and.equals(op)){
			if(value.length == 2){
				filter = filter + fieldName + " "+"NOT BETWEEN"+" "+quote+value[0]+quote +" AND "+quote+value[1]+quote+" "; 
			}
		}else if(op_greater_than.equals(op)){
			if(value.length == 1){
				filter = filter + fieldName + " "+op_greater_than+" "+quote+value[0]+quote +" ";
			}
		}else if(op_greater_than_and_equal.equals(op)){
			if(value.length == 1){
				filter = filter + fieldName + " "+op_greater_than_and_equal+" "+quote+value[0]+quote +" ";
			}
		}else if(op_less_than.equals(op)){
			if(value.length == 1){
				filter = filter + fieldName + " "+op_less_than+" "+quote+value[0]+quote +" ";
			}
		}else if(op_less_than_and_equal.equals(op)){
			if(value.length == 1){
				filter = filter + fieldName + " "+op_less_than_and_equal+" "+quote+value[0]+quote +" ";
			}
		}
		return filter;
	}
	
	/**
	 * Writes values unquoted. The comparison and BETWEEN forms also require isNum on each value,
	 * while =, != and IN rely only on the caller's type check.
	 */
	private static String getNumberFilter(String fieldName, String op, String[] value){
		String filter = "";
		
		if(op_is.equals(op)){
			if(value.length == 1){
				filter = filter + fieldName + " "+op_is+" "+value[0] +" ";
			}
		}else if(op_equal.equals(op)){
			if(value.length == 1){
				filter = filter + fieldName + " "+op_equal+" "+value[0] +" ";
			}
		}else if(op_not_equal.equals(op)){
			if(value.length == 1){
				filter = filter + fieldName + " "+op_not_equal+" "+value[0] +" ";
			}
		}else if(op_in.equals(op)){
			// IN uses lowercase "in" and no quotes around values: ["1","2"] gives n in ( 1, 2 ) .
			String region = "( ";
			for (int i=0; i <value.length; i++) {
				region = region+ value[i];
				if (i!=(value.length-1)) {
					region = region + ", ";
				}
			}
			filter = filter + fieldName + " "+"in"+" "+region + " ) ";
		}else if(op_like.equals(op)){
			// getOperations offers no LIKE for numeric types; if one is sent anyway, the value is
			// wrapped as ("...") and, unlike the other branches, no trailing space is added.
			if(value.length == 1){
				filter = filter + fieldName + " "+"LIKE"+" (\""+value[0]+"\")";
			}
		}else if(op_not_like.equals(op)){
			if(value.length == 1){
				filter = filter + fieldName + " "+"NOT LIKE"+" (\""+value[0]+"\")";
			}
		}else if(op_between_and.equals(op)){
			if(value.length == 2 && isNum(value[0]) && isNum(value[1])){
				filter = filter + fieldName + " "+"BETWEEN"+" "+value[0] +" AND "+value[1]+" "; 
			}
		}else if(op_not_between_and.equals(op)){
			if(value.length == 2 && isNum(value[0]) && isNum(value[1])){
				filter = filter + fieldName + " "+"NOT BETWEEN"+" "+value[0] +" AND "+value[1]+" "; 
			}
		}else if(op_greater_than.equals(op)){
			if(value.length == 1 && isNum(value[0])){
				filter = filter + fieldName + " "+">"+" "+value[0] +" ";
			}
		}else if(op_greater_than_and_equal.equals(op)){
			if(value.length == 1 && isNum(value[0])){
				filter = filter + fieldName + " "+">="+" "+value[0] +" ";
			}
		}else if(op_less_than.equals(op)){
			if(value.length == 1 && isNum(value[0])){
				filter = filter + fieldName + " "+"<"+" "+value[0] +" ";
			}
		}else if(op_less_than_and_equal.equals(op)){
			if(value.length == 1 && isNum(value[0])){
				filter = filter + fieldName + " "+"<="+" "+value[0] +" ";
			}
		}
		return (filter);
	}	
	

	/**
	 * Formats a numeric millisecond value as a DateTime string; returns "" for non-numeric input.
	 */
	public static String getDatetimeStr(String value, String replacement) {
		// A value such as "1.5" passes isNum but fails parseLong, so the result is ""; the same
		// happens for a number too large for a long.
		if(isNum(value)){
			long date;
			try{
				date = Long.parseLong(value);
			}catch(NumberFormatException e){
				return "";
			}
			return getDatetimeStr(date, replacement);
		}else{
			return "";
		}
	}
	
	/**
	 * Builds the instant in GMT from the given fields. The millisecond field is not set here, so
	 * it keeps the value the calendar received from getInstance.
	 */
	public static String getDatetimeStr(int year, int month, int date, int hourOfDay, int minute, int second, String replacement) {
		
		String dateStr = "";
		Calendar cal = Calendar.getInstance( TimeZone.getTimeZone("GMT") );
		
		cal.set(year,
				month, // 因为月份是零基的
				date, hourOfDay, minute, second);
		
		// Forces the calendar to compute its time from the fields just set; the returned value is
		// not used.
		cal.getTime().getTime();

		DateTime dateTime = DateTime.create( cal );
		dateStr = dateTime.toString();

		// Replaces any character followed by three digits and GMT with replacement, since the
		// leading dot in the pattern matches any character. For instance, a string ending in
		// ".123GMT" with replacement "" would end just before that dot.
		dateStr = dateStr.replaceAll(".\\d{3}GMT", replacement);
		return dateStr;
		
	}
	
	/**
	 * Applies the same formatting and suffix replacement as above, starting from a long passed
	 * straight to DateTime.create.
	 */
	public static String getDatetimeStr(long date, String replacement) {
		String dateStr = "";
		DateTime dateTime = DateTime.create( date );

		dateStr = dateTime.toString();
		dateStr = dateStr.replaceAll(".\\d{3}GMT", replacement);
		return dateStr;
	}
	
	/**
	 * Accepts an optional sign followed by digits with an optional fraction, or by a fraction
	 * starting with a dot, e.g. "-12", "3.5" or ".5"; "1e3" and "1." fail. Because the second
	 * alternative is optional, "" and a lone sign also match, and a null str throws.
	 */
	public static boolean isNum(String str){
		return str.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");   
	}	
	
}

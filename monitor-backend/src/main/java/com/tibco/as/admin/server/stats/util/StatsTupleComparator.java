package com.tibco.as.admin.server.stats.util;

import com.tibco.as.admin.server.stats.spaceDef.StatsSpaceDef;
import com.tibco.as.space.FieldDef;
import com.tibco.as.space.Tuple;

import java.util.Comparator;

/**
 * A tuple comparator based on the field to compare the tuples. It compares long, double and string
 * field value.
 */
public class StatsTupleComparator implements Comparator<Tuple> {

  private OrderBy orderBy;

  StatsSpaceDef.StatsField compareByField;

  /**
   * Constructor to take the field to compare. Uses DESC order
   */
  public StatsTupleComparator(StatsSpaceDef.StatsField compareBy) {
    this.compareByField = compareBy;
    this.orderBy = OrderBy.DESC;
  }

  /**
   * Constructor to take field and order to compare
   */
  public StatsTupleComparator(StatsSpaceDef.StatsField compareBy, OrderBy orderBy) {
    this.compareByField = compareBy;
    this.orderBy = orderBy;
  }

  /**
   * Compares two tuples based on given field to compare.
   */
  @Override
  public int compare(Tuple o1, Tuple o2) {

    FieldDef.FieldType fieldType = compareByField.def().getType();
    int ret = 0;
    switch (fieldType) {
      case LONG:
        ret = compareLong(o1, o2);
        break;
      case DOUBLE:
        ret = compareDouble(o1, o2);
        break;
      case STRING:
        ret = compareString(o1, o2);
        break;
      // Field types other than LONG, DOUBLE and STRING are read with getDouble.
      default:
        ret = compareDouble(o1, o2);
        break;
    }
    // ASC keeps the sign and DESC flips it, so under DESC the largest value sorts first; e.g.
    // compareLong gives 1 for 5 vs 3, which becomes -1.
    return ret * orderBy.value;
  }

  /**
   * Compares two tuple field values if field type is long
   */
  public int compareLong(Tuple tuple1, Tuple tuple2) {
    Long v1 = tuple1.getLong(compareByField.str());
    Long v2 = tuple2.getLong(compareByField.str());
    int ret = 0;

    // Unboxing throws NullPointerException when either tuple lacks a value for the field.
    if (v1 > v2) {
      ret = 1;
    } else if (v1 < v2) {
      ret = -1;
    }
    return ret;
  }

  /**
   * Compares two tuple field values if field type is double
   */
  public int compareDouble(Tuple tuple1, Tuple tuple2) {
    Double v1 = tuple1.getDouble(compareByField.str());
    Double v2 = tuple2.getDouble(compareByField.str());
    int ret = 0;

    // A NaN is neither greater nor less than anything, so it compares equal to every value.
    if (v1 > v2) {
      ret = 1;
    } else if (v1 < v2) {
      ret = -1;
    }
    return ret;
  }

  /**
   * Compares two tuple field values if field type is string.
   */
  public int compareString(Tuple tuple1, Tuple tuple2) {
    String v1 = tuple1.getString(compareByField.str());
    String v2 = tuple2.getString(compareByField.str());
    // The ordering is case-sensitive and by UTF-16 code unit.
    return v1.compareTo(v2);
  }

  /**
   * Ascending or descending order
   */
  public static enum OrderBy {
    ASC(1), DESC(-1);

    private int value;

    private OrderBy(int value) {
      this.value = value;
    }

    public int value() {
      return value;
    }
  }

}

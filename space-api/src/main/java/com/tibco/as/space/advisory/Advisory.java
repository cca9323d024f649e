package com.tibco.as.space.advisory;

import com.tibco.as.space.ASException;
import com.tibco.as.space.Tuple;

/**
 * An advisory message. ASAdvisory reads it from the fields message_id, level_code, message_code,
 * message_detail and context_blob of an advisory event; the category_code field is what the
 * advisory listeners filter on.
 */
public interface Advisory {

	enum Category {
		METASPACE(1), SPACE(2), MEMBER(3);

		private final int value;

		Category(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	enum Level {
		INFO(1), WARN(2), ERROR(3);

		private final int value;

		Level(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	String getMessageId();

	Category getCategory();

	Level getLevel();

	String getMessageCode();

	String getMessageDetail();

	Tuple getContext() throws ASException;
}

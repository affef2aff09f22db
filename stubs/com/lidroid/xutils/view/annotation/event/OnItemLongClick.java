// Stand-in for xUtils 2's @OnItemLongClick, written for this app: marks methods taking (AdapterView<?>, View, int, long) and returning boolean, bound with setOnItemLongClickListener by ViewUtils.inject.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnItemLongClick {
	int[] value();
}

// Stand-in for xUtils 2's @OnItemClick (com.lidroid.xutils): ViewUtils.inject makes the method,
// taking (AdapterView, View, int, long), the item click listener of each AdapterView id listed.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnItemClick {
    int[] value();
}

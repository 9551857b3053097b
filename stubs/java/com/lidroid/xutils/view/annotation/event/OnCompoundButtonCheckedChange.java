// Stand-in for xUtils 2's @OnCompoundButtonCheckedChange (com.lidroid.xutils): ViewUtils.inject
// makes the method, taking (CompoundButton, boolean), the checked-change listener of each id listed.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnCompoundButtonCheckedChange {
    int[] value();
}

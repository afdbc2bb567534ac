/*
 * Runtime field annotation that carries a required selected value and an optional noSelected
 * value, which defaults to empty.
 */
package com.sytevio.utils.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 选中和未选中状态的注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD })
public @interface Select {
	String selected();
	String noSelected() default "";
}

// Stand-in for com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunction (aws-android-sdk-lambda, served by
// no registry reachable here): only the member com.raltanix.android uses.
package com.amazonaws.mobileconnectors.lambdainvoker;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the server function an interface method invokes. */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LambdaFunction {
	String functionName() default "";
}

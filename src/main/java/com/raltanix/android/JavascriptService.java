/*
 * Declares a Lambda invoker interface whose annotated method is bound to the MentalRepJavascript
 * function.
 */
package com.raltanix.android;

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunction;

public interface JavascriptService {

    @LambdaFunction(functionName = "MentalRepJavascript")
    Object runJavascriptLambda(Object display);

}

package com.raltanix.android;

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunction;

public interface MySQLService {
    /**
     * The annotation binds runDynamo to the MySqlLambda function for the Lambda invoker.
     */
    @LambdaFunction(functionName = "MySqlLambda")
    Object runDynamo(Object request);
}

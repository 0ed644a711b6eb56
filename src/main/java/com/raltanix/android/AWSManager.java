/*
 * Owns one SNS client built with anonymous credentials and fixed to the US East 1 region; the
 * endpoint tasks reach it through AndroidLauncher.AWSManager.
 */
package com.raltanix.android;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.sns.AmazonSNS;
import com.amazonaws.services.sns.AmazonSNSClient;

public class AWSManager {

    private AWSCredentials creds;
    private AmazonSNS snsClient;

    AWSManager(){

        creds = new AnonymousAWSCredentials();
        snsClient = new AmazonSNSClient(creds);
        snsClient.setRegion(Region.getRegion(Regions.US_EAST_1));

    }

    public AmazonSNS getSnsClient(){ return snsClient; }
}

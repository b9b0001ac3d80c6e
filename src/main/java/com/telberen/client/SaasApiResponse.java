package com.telberen.client;

/**
 * Response of a SaasApiRequest.
 */
public abstract class SaasApiResponse extends TelberenResponse {
}

package com.telberen.client;

/**
 * Response of a CivilApiRequest.
 */
public abstract class CivilApiResponse extends TelberenResponse {
}

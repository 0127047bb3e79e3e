// Stand-in for the Facebook SDK's GraphResponse (Graph API, not served): passed with each stand-in answer.
package com.facebook;

public class GraphResponse {

	GraphResponse() {
	}
}

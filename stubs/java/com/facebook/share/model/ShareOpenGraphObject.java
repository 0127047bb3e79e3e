// Stand-in for the Facebook SDK's ShareOpenGraphObject (sharing service, not served): a type only, named by two unused interfaces.
package com.facebook.share.model;

public final class ShareOpenGraphObject {
}

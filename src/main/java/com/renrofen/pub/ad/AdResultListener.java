package com.renrofen.pub.ad;

/** The outcome of one ad request (AdRequestCreator.execute): the server's answer or an error. */
public interface AdResultListener extends AdListener2 {
}

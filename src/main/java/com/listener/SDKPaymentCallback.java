package com.listener;

/** A callback of the platform SDK; the desktop has none, so it asks nothing. */
public interface SDKPaymentCallback {
}

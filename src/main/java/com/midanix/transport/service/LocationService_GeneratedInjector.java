/*
 * Declares the one method a Dagger component implements to inject a LocationService.
 */
package com.midanix.transport.service;

public interface LocationService_GeneratedInjector {
    void injectLocationService(LocationService service);
}

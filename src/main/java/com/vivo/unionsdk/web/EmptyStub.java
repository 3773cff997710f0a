/*
 * Package-private class with only a no-argument constructor and no state or behavior.
 */
package com.vivo.unionsdk.web;

class EmptyStub {
    EmptyStub() {
    }
}

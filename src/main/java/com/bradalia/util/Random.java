package com.bradalia.util;

import java.security.SecureRandom;

/**
 * Shared source of random numbers for the handshakes.
 */
public class Random {
    public static final SecureRandom secureRandom = new SecureRandom();
}

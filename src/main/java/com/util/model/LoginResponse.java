package com.util.model;

/**
 * The user data of a successful account reply (message 5049).
 */
public class LoginResponse {
}

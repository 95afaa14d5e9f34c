package com.tallevo

/**
 * The SDK's logger. It has slf4j's shape, and slf4j does the work (see [LoggerFactory]).
 */
interface Logger : org.slf4j.Logger

/*
 * Holds a logger and a precompiled pattern for six consecutive digits; the empty constructor lets
 * the injector create instances.
 */
package com.bradalia.luna.system;

import java.util.regex.Pattern;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IncomingSMSRetriever {
	public static final Logger logger = LoggerFactory.getLogger(IncomingSMSRetriever.class);

	public static final Pattern sixDigitCodePattern = Pattern.compile("\\d{6}");

	@Inject
	public IncomingSMSRetriever() {

	}

}

package com.bradalia.luna.utils.busEvents

/**
 * Event to signify a certificate error
 */
class CertificateExceptionEvent

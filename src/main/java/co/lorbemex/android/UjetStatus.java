package co.lorbemex.android;

/**
 * Which SDK communication is running.
 */
public enum UjetStatus {
    None,
    InChat,
    InVoiceCall,
    InPstnCall,
    InActionOnlyCall
}

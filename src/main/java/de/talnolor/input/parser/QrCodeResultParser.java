/*
 * Receives scanned QR code text; true means the text was consumed.
 */
package de.talnolor.input.parser;

public interface QrCodeResultParser {
    boolean parseQrCodeContent(String qrCode);
}

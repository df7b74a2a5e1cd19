/*
 * Checks Base64.encode and decode against fixed text pairs and one byte pair, checks that
 * BASE64Util.decryptBASE64 gives null for empty or invalid text, and captures standard output to
 * check the three lines BASE64Util.main prints.
 */
package com.telrovo.dyljhs.decoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class Base64Test {

    @Test
    public void knownBytesEncodeAndDecode() throws Exception {
        // One, two and three bytes cover padding with "==", with "=" and none; "foob" is one full
        // group plus one byte, so it ends like "f".
        String[][] cases = {{"", ""}, {"f", "Zg=="}, {"fo", "Zm8="}, {"foo", "Zm9v"}, {"foob", "Zm9vYg=="}};
        for (String[] c : cases) {
            assertEquals(c[1], Base64.encode(c[0].getBytes("UTF-8")));
            assertArrayEquals(c[0].getBytes("UTF-8"), Base64.decode(c[1]));
        }
        // The pairs above never produce + or /, the two symbols past letters and digits, so this
        // case covers both.
        assertArrayEquals(new byte[]{(byte) 0xFB, (byte) 0xFF}, Base64.decode("+/8="));
    }

    @Test
    public void emptyOrInvalidTextDecodesToNull() {
        assertNull(BASE64Util.decryptBASE64(""));
        assertNull(BASE64Util.decryptBASE64("a*b"));
    }

    @Test
    public void mainPrintsTextItsBase64AndTheDecodedText() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            BASE64Util.main(new String[0]);
        } finally {
            System.setOut(console);
        }
        String[] lines = out.toString("UTF-8").split("\n");
        assertEquals("原文：中华人民共和国", lines[0]);
        assertEquals("通过Base64加密后：" + Base64.encode("中华人民共和国".getBytes()), lines[1]);
        assertEquals("通过Base64解密后：中华人民共和国", lines[2]);
    }
}

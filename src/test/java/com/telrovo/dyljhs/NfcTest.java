package com.telrovo.dyljhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import com.telrovo.dyljhs.reactnative.module.NFCMoudle;
import com.telrovo.dyljhs.utils.NFCUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.lang.reflect.Proxy;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NfcTest {
    private ActivityController<MainActivity> activity;
    private NFCMoudle nfc;

    @Before
    public void startApp() {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        activity = TestApp.start();
        nfc = TestApp.module("NFCMoudle");
    }

    /** A tag holding an NDEF message: the device side of a write, played here. */
    private static Tag writableTag(final NdefMessage[] written) {
        INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(),
                new Class<?>[]{INfcTag.class}, (proxy, method, args) -> {
                    if (method.getName().equals("ndefWrite")) {
                        written[0] = (NdefMessage) args[1];
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE
                            : method.getReturnType() == int.class ? 0 : null;
                });
        Bundle ndef = new Bundle();
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 256);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
        Tag tag = new Tag(new byte[]{1, 2, 3, 4}, new int[]{TagTechnology.NDEF}, new Bundle[]{ndef}, 1, 0, service);
        // Robolectric's connect() leaves the tag's own connection state alone; the device sets it here.
        tag.setConnectedTechnology(TagTechnology.NDEF);
        return tag;
    }

    @Test
    public void tagTextIsReadInReadMode() throws Exception {
        nfc.init(true, "");
        nfc.startNfc();
        assertSame(activity.get(), shadowOf(NfcAdapter.getDefaultAdapter(activity.get())).getEnabledActivity());

        NdefRecord text = NdefRecord.createTextRecord("en", "hello");
        activity.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
                new NdefMessage[]{new NdefMessage(text)}));

        assertEquals("{\"text\":\"hello\"}", TestApp.events("NFCRead").get(0));
        nfc.stopNfc();
        assertSame(activity.get(), shadowOf(NfcAdapter.getDefaultAdapter(activity.get())).getDisabledActivity());
    }

    @Test
    public void textIsWrittenToTagInWriteMode() throws Exception {
        NdefMessage[] written = new NdefMessage[1];
        nfc.init(false, "hi");
        activity.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, writableTag(written)));

        assertEquals("{\"isSuccess\":\"true\"}", TestApp.events("NFCWrite").get(0));
        assertEquals("hi", NFCUtil.readNfc(new Intent().putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, written)));
        assertEquals(Locale.getDefault().getLanguage(), new String(written[0].getRecords()[0].getPayload(), 1, 2, "US-ASCII"));
    }

    @Test
    public void writeWithoutTagFails() {
        nfc.init(false, "hi");
        activity.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED));

        assertEquals("{\"isSuccess\":\"false\"}", TestApp.events("NFCWrite").get(0));
    }

    @Test
    public void hasNfcAnswersByAdapter() {
        TestApp.Answers answers = new TestApp.Answers();
        shadowOf(NfcAdapter.getDefaultAdapter(activity.get())).setEnabled(true);
        nfc.hasNfc(answers);
        shadowOf(NfcAdapter.getDefaultAdapter(activity.get())).setEnabled(false);
        nfc.hasNfc(answers);
        ShadowNfcAdapter.setNfcHardwareExists(false);
        nfc.hasNfc(answers);

        assertEquals(1, answers.calls.get(0)[0]);
        assertEquals(0, answers.calls.get(1)[0]);
        assertEquals(-1, answers.calls.get(2)[0]);
    }
}

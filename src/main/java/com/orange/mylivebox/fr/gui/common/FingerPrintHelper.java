/*
 * Drives a fingerprint prompt: it prepares an AES cipher backed by the Android key store, starts
 * and cancels FingerprintManager authentication, and reports the outcome to a Callback while
 * updating a status icon and text. The constructor builds the crypto object, and startListening
 * begins a scan only when the device and the permission allow it. The AuthenticationCallback
 * overrides turn system events into icon and text changes or into onSuccess and onError calls.
 * After a help or failure message, the icon and text return to the sensor hint after a fixed
 * delay. stopListening cancels the scan and drops the callback.
 */
package com.orange.mylivebox.fr.gui.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.orange.mylivebox.fr.R;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public final class FingerPrintHelper extends FingerprintManager.AuthenticationCallback {
    private static final String DEFAULT_KEY_NAME = "default_grd_key";
    /**
     * Milliseconds an error or help message stays visible before mResetTextViewRunnable restores
     * the hint.
     */
    private static final long ERROR_DELAY = 3000;
    /**
     * Set only on Android M and later; below that it stays null, which startListening checks for.
     */
    private FingerprintManager mFingerprintManager;
    private FingerprintManager.CryptoObject mCryptoObject = null;
    private CancellationSignal mCancellationSignal;
    private ImageView mIcon;
    private TextView mTextView;
    /**
     * Set by startListening and cleared by stopListening; while it is null, events only change the
     * icon and text.
     */
    private Callback mCallback;
    private Runnable mResetTextViewRunnable;
    private KeyStore mKeyStore;
    private KeyGenerator mKeyGenerator;

    /**
     * Each construction generates the key again under DEFAULT_KEY_NAME and then initialises the
     * cipher with it for encryption. A failure to obtain the key store, the key generator or the
     * cipher is rethrown as a RuntimeException.
     */
    public FingerPrintHelper(Context context, ImageView icon, final TextView navBarTitle) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mFingerprintManager = context.getSystemService(FingerprintManager.class);
        }

        mIcon = icon;
        mTextView = navBarTitle;

        // Restores the default hint in grey and the plain fingerprint icon; either view may be
        // null.
        mResetTextViewRunnable = new Runnable() {
            @Override
            public void run() {
                if (mTextView != null) {
                    mTextView.setText(mTextView.getResources().getString(R.string.dialog_fingerprint_auth__sensor_hint));
                    mTextView.setTextColor(ContextCompat.getColor(mTextView.getContext(), R.color.new_brand_grey3));
                }
                if (mIcon != null) {
                    mIcon.setImageResource(R.drawable.ic_fp_40px);

                }
            }
        };

        Cipher cipher;
        try {
            mKeyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            throw new RuntimeException("Failed to get an instance of KeyStore", e);
        }
        try {
            mKeyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException("Failed to get an instance of KeyGenerator", e);
        }
        try {
            cipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get an instance of Cipher", e);
        }
        // The wrapper keeps this same Cipher, so initialising it afterwards still affects what
        // authenticate is given.
        mCryptoObject = new FingerprintManager.CryptoObject(cipher);
        createKey(DEFAULT_KEY_NAME, true);
        initCipher(cipher, DEFAULT_KEY_NAME);
    }

    /**
     * Returns true only on Android M or later, with USE_FINGERPRINT granted, hardware detected and
     * at least one fingerprint enrolled. Any exception, such as a missing manager service, gives
     * false instead of propagating.
     */
    public static boolean isFingerprintAuthAvailable(Context context) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                FingerprintManager mFingerprintManager
                        = context.getSystemService(FingerprintManager.class);

                if (context.checkSelfPermission(Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
                    result = mFingerprintManager.isHardwareDetected()
                            && mFingerprintManager.hasEnrolledFingerprints();
                }

            } catch (Exception e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Returns false when the key has been permanently invalidated, for example by a new
     * fingerprint enrollment on Android N and later. Every other key-store or key failure becomes
     * a RuntimeException. load(null) initialises the Android key store, which takes no input
     * stream.
     */
    private boolean initCipher(Cipher cipher, String keyName) {

        try {
            mKeyStore.load(null);
            SecretKey key = (SecretKey) mKeyStore.getKey(keyName, null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException
                | IOException | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    /**
     * The key requires user authentication, so the cipher can be used only after a fingerprint
     * check succeeds. setInvalidatedByBiometricEnrollment exists only from Android N, hence the
     * version check.
     */
    private void createKey(String keyName, boolean invalidatedByBiometricEnrollment) {
        try {
            mKeyStore.load(null);
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
            }
            mKeyGenerator.init(builder.build());
            mKeyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException
                | CertificateException | IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Does nothing, and keeps no callback, when isFingerprintAuthAvailable returns false. A new
     * CancellationSignal is created for each call because a cancelled signal stays cancelled. With
     * a null handler, events arrive on the main looper.
     */
    public void startListening(Context context, Callback callback) {
        if (isFingerprintAuthAvailable(context)) {
            if (context.checkSelfPermission(Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
                mCancellationSignal = new CancellationSignal();
                if (mFingerprintManager != null) {
                    if (mCryptoObject != null) {
                        // The flags must be 0; this helper itself receives the
                        // AuthenticationCallback events.
                        mFingerprintManager.authenticate(mCryptoObject, mCancellationSignal, 0/* flags */, this, null);
                    }
                }
                if (mIcon != null) {
                    mIcon.setImageResource(R.drawable.ic_fp_40px);
                }

                mCallback = callback;
            }
        }

    }

    /**
     * A null signal is skipped, so this may be called when no scan is running. Clearing mCallback
     * keeps an error reported for this cancellation from reaching the caller's onError.
     */
    public void stopListening() {
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
        mCallback = null;
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        if (mCallback != null) {
            mCallback.onError();
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        showError(helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        if (mIcon != null) {
            showError(mIcon.getResources()
                    .getString(R.string.dialog_fingerprint_auth_unknown_fingerprint_error));
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        if (mCallback != null) {
            mCallback.onSuccess();
        }
    }

    /**
     * Removing the pending reset before posting a new one restarts the ERROR_DELAY timer. An error
     * at 0 ms and another at 2000 ms keep the red message until 5000 ms; without the removal, the
     * first reset would clear the second message after only 1000 ms.
     */
    private void showError(CharSequence error) {
        if (mIcon != null) {
            mIcon.setImageResource(R.drawable.ic_fingerprint_error);
        }

        if (mTextView != null) {
            mTextView.setText(error);
            mTextView.setTextColor(ContextCompat.getColor(mTextView.getContext(), R.color.new_brand_func_red));
            mTextView.removeCallbacks(mResetTextViewRunnable);
            mTextView.postDelayed(mResetTextViewRunnable, ERROR_DELAY);
        }
    }

    /**
     * Outcomes forwarded while listening: onSuccess for an accepted fingerprint, onError for an
     * unrecoverable error.
     */
    public interface Callback {
        void onSuccess();

        void onError();
    }
}

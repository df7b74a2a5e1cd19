/*
 * Checks runtime permissions and reports the outcome through PermissionListener, either as
 * allGranted or as denied with the missing permissions. PermissionTool holds the listener.
 * checkAndRequestPermission only checks the current grant state and reports it. The caller must
 * issue the actual request with REQUEST_CODE_REQUEST_PERMISSION and forward the system's answer to
 * onRequestPermissionResult, which reports through the same listener.
 */
package com.wf.rnpatch.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    private static final int REQUEST_CODE_REQUEST_SETTING = 0x0404;
    public static final int REQUEST_CODE_REQUEST_PERMISSION = 0x0403;

    private static final String PACKAGE_URL_SCHEME = "package:";

    public static class PermissionTool {
        private PermissionListener mListener;
        public String[] lackPermission;

        public PermissionTool(PermissionListener listener) {
            mListener = listener;
        }

        public void checkAndRequestPermission(Activity activity, String... permissions) {
            boolean pass = true;
            List<String> lackPermission = new ArrayList<>();

            // On Android M and later ActivityCompat is queried; on older versions
            // PermissionChecker is used. Both branches collect every permission that is not
            // granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (String permission : permissions) {
                    int nRet = ActivityCompat.checkSelfPermission(activity, permission);
                    if (nRet != PackageManager.PERMISSION_GRANTED) {
                        pass = false;
                        lackPermission.add(permission);
                    }
                }
            } else {
                for (String permission : permissions) {
                    int nRet = PermissionChecker.checkSelfPermission(activity, permission);
                    if (nRet != PackageManager.PERMISSION_GRANTED) {
                        pass = false;
                        lackPermission.add(permission);
                    }
                }
            }

            // Each call fires exactly one callback. Passing no permissions leaves pass true, so
            // allGranted fires.
            if (pass) {
                mListener.allGranted();
            } else {
                mListener.denied(lackPermission.toArray(new String[lackPermission.size()]));
            }
        }

        public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
            // Results for any other request code are ignored, and no callback fires for them.
            if (requestCode == REQUEST_CODE_REQUEST_PERMISSION) {
                boolean pass = true;
                List<String> unGrantPermissionList = new ArrayList<>();
                // grantResults and permissions are parallel arrays paired by index. An empty
                // grantResults leaves pass true and reports allGranted.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        unGrantPermissionList.add(permissions[i]);
                        pass = false;
                    }
                }

                if (pass) {
                    mListener.allGranted();
                } else {
                    mListener.denied(unGrantPermissionList.toArray(new String[unGrantPermissionList.size()]));
                }
            }
        }
    }

    public interface PermissionListener {
        void denied(String[] deniedPermissions);
        void allGranted();
    }
}

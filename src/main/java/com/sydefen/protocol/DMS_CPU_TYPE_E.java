/*
 * Maps CPU type numbers to short code strings. The constants give each number a name, and
 * getCPUType translates a number to its code through a switch. Several numbers share the same
 * code, and any number not listed falls through to a default.
 */
package com.sydefen.protocol;

public class DMS_CPU_TYPE_E {
    public static final int DMS_CPU_8120 = 8120;
    public static final int DMS_CPU_8160 = 8160;
    public static final int DMS_CPU_8180 = 8180;
    public static final int DMS_CPU_3510 = 3510;
    public static final int DMS_CPU_3511 = 3511;
    public static final int DMS_CPU_3515 = 3515;
    public static final int DMS_CPU_3516 = 3516;
    public static final int DMS_CPU_3518 = 3518;
    public static final int DMS_CPU_HI3515A = 217434;
    public static final int DMS_CPU_HI3520 = 13600;
    public static final int DMS_CPU_HI3520D = 217613;
    public static final int DMS_CPU_HI3520A = 217610;
    public static final int DMS_CPU_HI3521 = 13601;
    public static final int DMS_CPU_HI3531 = 13617;
    public static final int DMS_CPU_HI3535 = 13621;
    public static final int DMS_CPU_3518A = 217482;
    public static final int DMS_CPU_3518E = 217486;
    public static final int DMS_CPU_3516C = 217452;
    public static final int DMS_CPU_3518C = 217484;
    public static final int DMS_CPU_HI3516CV2 = 35162;
    public static final int DMS_CPU_3516D = 217453;
    public static final int DMS_CPU_3516A = 217450;
    public static final int DMS_CPU_HI3518EV21 = 351821;
    public static final int DMS_CPU_HI3518EV2 = 35182;
    public static final int DMS_CPU_TI365 = 365;

    /**
     * Returns the code for v_nCpuType: 3518 gives "F", 217486 (DMS_CPU_3518E) gives "FE", and 0
     * gives "unknown". Every path, including the default, assigns the result, so the initial value
     * is always replaced.
     */
    public static String getCPUType(int v_nCpuType) {
        String l_strCpuType = "";
        // Case labels must be distinct compile-time constants, so a new constant that repeats an
        // existing value cannot be given a case of its own.
        switch (v_nCpuType) {
            // 3510, 3511 and 8160 all map to "C", so a code cannot be turned back into a single
            // number.
            case DMS_CPU_3510:
                l_strCpuType = "C";
                break;
            case DMS_CPU_3511:
                l_strCpuType = "C";
                break;
            case DMS_CPU_3515:
                l_strCpuType = "D";
                break;
            case DMS_CPU_3516:
                l_strCpuType = "E";
                break;
            case DMS_CPU_3518:
                l_strCpuType = "F";
                break;
            case DMS_CPU_8120:
                l_strCpuType = "A";
                break;
            case DMS_CPU_8160:
                l_strCpuType = "C";
                break;
            case DMS_CPU_8180:
                l_strCpuType = "B";
                break;
            // The seven cases from HI3520 through HI3515A all return "G".
            case DMS_CPU_HI3520:
                l_strCpuType = "G";
                break;
            case DMS_CPU_HI3520A:
                l_strCpuType = "G";
                break;
            case DMS_CPU_HI3520D:
                l_strCpuType = "G";
                break;
            case DMS_CPU_HI3521:
                l_strCpuType = "G";
                break;
            case DMS_CPU_HI3531:
                l_strCpuType = "G";
                break;
            case DMS_CPU_HI3535:
                l_strCpuType = "G";
                break;
            case DMS_CPU_HI3515A:
                l_strCpuType = "G";
                break;
            case DMS_CPU_3518A:
                l_strCpuType = "FA";
                break;
            case DMS_CPU_3518C:
                l_strCpuType = "FC";
                break;
            case DMS_CPU_3518E:
                l_strCpuType = "FE";
                break;
            case DMS_CPU_HI3516CV2:
                l_strCpuType = "K";
                break;
            case DMS_CPU_TI365:
                l_strCpuType = "H";
                break;
            // 3516C returns "F", the same code as 3518.
            case DMS_CPU_3516C:
                l_strCpuType = "F";
                break;
            case DMS_CPU_3516D:
                l_strCpuType = "GD";
                break;
            case DMS_CPU_3516A:
                l_strCpuType = "GA";
                break;
            case DMS_CPU_HI3518EV21:
                l_strCpuType = "KF";
                break;
            case DMS_CPU_HI3518EV2:
                l_strCpuType = "KE";
                break;
            // -1 has no named constant and returns a single space, which is different from the
            // default "unknown".
            case -1:
                l_strCpuType = " ";
                break;
            default:
                l_strCpuType = "unknown";
                break;
        }
        return l_strCpuType;
    }
}

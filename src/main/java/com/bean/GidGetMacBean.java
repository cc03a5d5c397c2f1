/*
 * Groups a static nested holder, appMac, for a device SN and a p2pid string; the outer class has
 * no members of its own.
 */
package com.bean;

public class GidGetMacBean {
    public static class appMac{
        private String deviceSN;
        private String p2pid;

        public String getDeviceSN() {
            return deviceSN;
        }

        public void setDeviceSN(String deviceSN) {
            this.deviceSN = deviceSN;
        }

        public String getP2pid() {
            return p2pid;
        }

        public void setP2pid(String p2pid) {
            this.p2pid = p2pid;
        }

        @Override
        public String toString() {
            // The label names the outer class, not appMac.
            return "GidGetMacBean [deviceSN=" + deviceSN + ", p2pid=" + p2pid + "]";
        }



    }
}

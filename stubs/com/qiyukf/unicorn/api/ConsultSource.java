// Stand-in for the Qiyu customer-service SDK's ConsultSource (no registry serves it): where a
// consultation was started from.
package com.qiyukf.unicorn.api;

public class ConsultSource {
    public ConsultSource(String sourceUrl, String sourceTitle, String custom) {
    }
}

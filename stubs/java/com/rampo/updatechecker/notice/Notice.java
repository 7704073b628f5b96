// Stand-in for com.rampo.updatechecker.notice.Notice (rampo UpdateChecker, not served by any registry here):
// how a newer version would be announced.
package com.rampo.updatechecker.notice;

public enum Notice {
    NOTIFICATION
}

/*
 * Carries a list of report ids, keeping the caller's list reference.
 */
package request;

import java.util.List;

public class ReplyRequest {
    public List<String> reportIds;

    public ReplyRequest(List<String> reportIds) {
        this.reportIds = reportIds;
    }
}

/*
 * Serializable record of five strings for a download request: content ID, service ID, a partner
 * flag, a date-time and an operator name, all starting null.
 */
package com.obmevel.data;

import java.io.Serializable;

public class DownloadReqFail implements Serializable {
    private static final long serialVersionUID = 3623521675205645080L;

    public String contentId = null;

    public String serId = null;

    public String partnerOrnot = null;

    public String dateTime = null;

    public String operatorName = null;
}

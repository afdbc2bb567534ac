/*
 * Reuses the progress-entry screen for CC projects by swapping in the CC reply request type and
 * the CC file-upload type.
 */
package com.sytevio.wq.modules.work.ccproject;

import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.net.work.project.param.ProjectProgressParams;
import com.sytevio.wq.modules.work.project.ProjectProgressNewActivity;

public class CCProjectProgressNewActivity extends ProjectProgressNewActivity {

    @Override
    protected void initParams() {
        params = new ProjectProgressParams(EnumData.RequestType.CC_PROJECT_REPLY.order());
        // When replying to an existing progress item, that item's rp id and mid become the parent.
        if (pProgress != null) {
            params.setUpId(pProgress.getRpId());
            params.setUpMid(pProgress.getMid());
        }
        params.setProjectId(pjId);
        params.setFileIType(EnumData.RequestType.CC_PROJECT_UP_FILE.order());
    }
}

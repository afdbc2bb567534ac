/*
 * Static task actions shared by several task screens: the action popups, confirmations, and the
 * restart, complete, delete and member-removal requests. Each request carries the task id and the
 * task's gCoId. Its success handler branches on the concrete activity type and either refreshes
 * that screen's TaskListView directly or flags refresh keys on SytevioApplication so lists reload
 * later. The two popups share the static workDialog, which their click handlers dismiss after
 * starting the chosen action. Activities that match none of the instanceof branches get no
 * refresh.
 */
package com.sytevio.wq.modules.work.task.assist;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.dialog.quickaction.ActionItem;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.work.task.TaskData;
import com.sytevio.wq.modules.assist.DlgContentView;
import com.sytevio.wq.modules.contact.PartInContactActivity;
import com.sytevio.wq.modules.work.cowork.CoTaskActivity;
import com.sytevio.wq.modules.work.project.ProjectDetailActivity;
import com.sytevio.wq.modules.work.project.ProjectMoveActivity;
import com.sytevio.wq.modules.work.project.fragment.ProjectTaskFragment;
import com.sytevio.wq.modules.work.task.TaskActivity;
import com.sytevio.wq.modules.work.task.TaskDetailActivity;
import com.sytevio.wq.modules.work.task.TaskRemindActivity;
import com.sytevio.wq.modules.work.task.TaskSearchActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TaskHandle {

    /**
     * Holds the most recently shown action popup. showEditPopup and showDeletePartInPopup set it,
     * and their click handlers read it at click time, so each handler dismisses whichever popup
     * was shown last.
     */
    private static Dialog workDialog;

    /**
     * Opens the task detail screen with the task as its payload.
     */
    public static void startToProgress(SharedTitleActivity ctx, TaskData tkData) {
        ctx.startToActivity(TaskDetailActivity.class, null, tkData);
    }

    public static void restartTask(final SharedTitleActivity ctx, final TaskData tkData) {
        if (tkData != null) {
            // The progress dialog is shown before the request is sent and is dismissed in onResult
            // on success or in onError.
            final Dialog dialog = DialogUtil.commonImgMsgDialog(ctx, R.drawable.icon_chongqirenwu, "重启任务");
            dialog.show();

            ServiceParams params = new ServiceParams(EnumData.RequestType.TASK_RESTART.order());
            params.put("tkId", tkData.getTkId());

            // As in every request in this class, setHasCoId(false) is paired with setmCoId taking
            // the task's own gCoId.
            params.setHasCoId(false);
            params.setmCoId(tkData.getgCoId());

            UserService.getDataFromServer(false, params, new ServiceRequester(ctx) {
                @Override
                public void onResult(ResultEx resultEx) {
                    if (resultEx.isSuccess()) {
                        dialog.dismiss();
                        TaskData resultData = resultEx.getDataObject(TaskData.class);
                        // Continues only when the returned task has the same id as the one sent,
                        // so a response for another task does not update this one.
                        if (resultData.getTkId().equals(tkData.getTkId())) {
                            restartSuccess(ctx, tkData);
                        }
                    }
                }

                @Override
                public void onError(Integer errCode) {
                    super.onError(errCode);
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Applies a restart result to the current screen, and the first matching instanceof branch
     * wins. List screens refresh their TaskListView. The detail screen updates its own copy and
     * broadcasts a TK_DETAIL RefreshEvent. CoTaskActivity reloads through getData, and the search
     * screen flags TASK and refreshes.
     */
    private static void restartSuccess(SharedTitleActivity ctx, TaskData tkData) {
        if (ctx instanceof TaskActivity) {
            changeSuccess(ctx, tkData, EnumData.TaskStatusEnum.TK_STATE_NORMAL.value(), null, null);

        } else if (ctx instanceof ProjectDetailActivity) {
            changeSuccess(ctx, tkData, EnumData.TaskStatusEnum.TK_STATE_NORMAL.value(), null, null);
            ((ProjectDetailActivity) ctx).editTaskSuccess();

        } else if (ctx instanceof TaskDetailActivity) {
            // The local copy is set back to normal status before it is handed to the activity, so
            // the detail screen shows the new state without waiting for a reload.
            tkData.setStatus(EnumData.TaskStatusEnum.TK_STATE_NORMAL.value());

            ((TaskDetailActivity) ctx).setTaskData(tkData);

            EventBus.getDefault().post(new RefreshEvent(EnumDataTwo.RefreshEnum.TK_DETAIL.getValue()));

            changeSuccess(ctx, tkData, EnumData.TaskStatusEnum.TK_STATE_COMPLETE.value(), null, null);
            // Besides refreshing any visible list, both refresh keys are flagged so the task and
            // project-task lists are marked for reload.
            SytevioApplication.addRf(WorkEnum.RefeshKey.TASK);
            SytevioApplication.addRf(WorkEnum.RefeshKey.PROJECT_TASK);

        } else if (ctx instanceof CoTaskActivity) {
            ((CoTaskActivity) ctx).getData(null, null);

        } else if (ctx instanceof TaskSearchActivity) {
            SytevioApplication.addRf(WorkEnum.RefeshKey.TASK);
            // The status is changed in place on the shared TaskData object before refresh() runs,
            // so refresh() sees the updated status.
            tkData.setStatus(EnumData.TaskStatusEnum.TK_STATE_NORMAL.value());

            ((TaskSearchActivity) ctx).refresh();
        }
    }

    /**
     * Sends the complete request for a non-null task; a null task does nothing. The flow mirrors
     * restartTask and ends in completeTaskSuccess.
     */
    public static void completeTask(final SharedTitleActivity ctx, final TaskData tkData) {
        if (tkData != null) {
            final Dialog dialog = DialogUtil.commonImgMsgDialog(ctx, R.drawable.icon_wanchengrenwu, "完成任务");
            dialog.show();

            ServiceParams params = new ServiceParams(EnumData.RequestType.TASK_COMPLETE.order());
            params.put("tkId", tkData.getTkId());

            params.setHasCoId(false);
            params.setmCoId(tkData.getgCoId());

            UserService.getDataFromServer(false, params, new ServiceRequester(ctx) {
                @Override
                public void onResult(ResultEx resultEx) {
                    if (resultEx.isSuccess()) {
                        dialog.dismiss();
                        TaskData taskData = resultEx.getDataObject(TaskData.class);
                        if (taskData.getTkId().equals(tkData.getTkId())) {
                            completeTaskSuccess(ctx, tkData);
                        }
                    }
                }

                @Override
                public void onError(Integer errCode) {
                    super.onError(errCode);
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Applies a completion result per screen type, using the same branch order as restartSuccess.
     */
    private static void completeTaskSuccess(SharedTitleActivity ctx, TaskData tkData) {
        if (ctx instanceof TaskActivity) {
            changeSuccess(ctx, tkData, EnumData.TaskStatusEnum.TK_STATE_COMPLETE.value(), null, null);

        } else if (ctx instanceof ProjectDetailActivity) {
            changeSuccess(ctx, tkData, EnumData.TaskStatusEnum.TK_STATE_COMPLETE.value(), null, null);
            ((ProjectDetailActivity) ctx).editTaskSuccess();

        } else if (ctx instanceof TaskDetailActivity) {
            tkData.setStatus(EnumData.TaskStatusEnum.TK_STATE_COMPLETE.value());
            // When cId equals prinId, the local status becomes TK_STATE_CHECK rather than
            // TK_STATE_COMPLETE. getcId must be non-null at this point.
            if (tkData.getcId().equals(tkData.getPrinId()))
                tkData.setStatus(EnumData.TaskStatusEnum.TK_STATE_CHECK.value());

            ((TaskDetailActivity) ctx).setTaskData(tkData);

            EventBus.getDefault().post(new RefreshEvent(EnumDataTwo.RefreshEnum.TK_DETAIL.getValue()));

            changeSuccess(ctx, tkData, EnumData.TaskStatusEnum.TK_STATE_COMPLETE.value(), null, null);
            SytevioApplication.addRf(WorkEnum.RefeshKey.TASK);
            SytevioApplication.addRf(WorkEnum.RefeshKey.PROJECT_TASK);

        } else if (ctx instanceof CoTaskActivity) {
            ((CoTaskActivity) ctx).getData(null, null);

        } else if (ctx instanceof TaskSearchActivity) {
            SytevioApplication.addRf(WorkEnum.RefeshKey.TASK);
            tkData.setStatus(EnumData.TaskStatusEnum.TK_STATE_COMPLETE.value());

            ((TaskSearchActivity) ctx).refresh();
        }
    }

    /**
     * Edits a task. Inside the detail screen it switches the detail pager to page index 3.
     * Elsewhere it flags the task with setModifyPj(true) and opens the detail screen for a result.
     */
    public static void modifyTask(SharedTitleActivity ctx, TaskData taskData) {
        if (ctx instanceof TaskDetailActivity) {
            ((TaskDetailActivity) ctx).getDetailPager().setCurrentItem(3);

        } else {
            taskData.setModifyPj(true);
            Intent newIntent = new Intent(ctx, TaskDetailActivity.class);
            newIntent.putExtra("title", taskData.getTitle());
            newIntent.putExtra("basedata", taskData);

            // Request code 110 lets the calling activity recognise this return in
            // onActivityResult.
            ctx.startActivityForResult(newIntent, 110);
        }
    }

    private static void deleteTask(final SharedTitleActivity ctx, final TaskData tkData) {
        // A null task or a null id returns before any request is built, so no callback follows.
        if (tkData == null || tkData.getTkId() == null) return;

        ServiceParams params = new ServiceParams(EnumData.RequestType.DELETE_TASK.order());
        params.put("tkId", tkData.getTkId().toString());

        params.setHasCoId(false);
        params.setmCoId(tkData.getgCoId());

        UserService.getDataFromServer(true, params, new ServiceRequester(ctx) {
            @Override
            public void onResult(ResultEx result) {
                if (result.isSuccess()) {
                    deleteTaskSuccess(ctx, tkData);
                }
            }
        });
    }

    /**
     * Runs after a successful delete. It clears the task's talk list entries, shows a toast and
     * deletes the local database row, then refreshes the screen according to its type.
     */
    private static void deleteTaskSuccess(final SharedTitleActivity ctx, final TaskData tkData) {
        XUtil.deleteTalkList(tkData.getTkId());

        L.toastShort("删除成功");
        ctx.getDbUtil().delete(tkData);

        if (ctx instanceof TaskActivity) {
            if (getTaskListView(ctx) != null) {
                // On the task list screen the refresh is posted 1000 ms later on the calling
                // thread's looper. getTaskListView is called again inside run(), so the view is
                // looked up at that time.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getTaskListView(ctx).getRefeshData();
                    }
                }, 1000);
            } else {
                // With no list view available, the TASK key is flagged instead so the task list is
                // marked for reload.
                SytevioApplication.addRf(WorkEnum.RefeshKey.TASK);
            }

        } else if (ctx instanceof ProjectDetailActivity) {
            if (getTaskListView(ctx) != null) {
                getTaskListView(ctx).getRefeshData();
            } else {
                SytevioApplication.addRf(WorkEnum.RefeshKey.PROJECT_TASK);
            }

            ((ProjectDetailActivity) ctx).deleteTaskSuccess();

        } else if (ctx instanceof TaskDetailActivity) {
            // The detail screen closes because its task no longer exists, and both list keys are
            // flagged for reload.
            ctx.finish();
            SytevioApplication.addRf(WorkEnum.RefeshKey.TASK);
            SytevioApplication.addRf(WorkEnum.RefeshKey.PROJECT_TASK);

        } else if (ctx instanceof CoTaskActivity) {
            CoTaskActivity tmp = (CoTaskActivity) ctx;
            tmp.getData(null, null);
        }

    }

    /**
     * Asks for confirmation first. Only the positive button deletes, and any button dismisses the
     * dialog.
     */
    public static void deleteConfirm(final SharedTitleActivity ctx, final TaskData taskData) {
        Dialog mDialog = DialogUtil.initCommonDialog(ctx, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        deleteTask(ctx, taskData);
                        break;
                }
                dialog.dismiss();
            }
        }, "确定要删除吗?");
        mDialog.show();

    }

    /**
     * Grants edit rights when XUtil.judgeCanAdmin accepts the task's gCoId, or when the current
     * member id equals cId or prinId. Otherwise it climbs to the parent task found in the local
     * database by prId and checks again. Example: a subtask whose parent's prinId is the current
     * member returns true after one recursion. A null task, a missing parent or an empty prId ends
     * in false.
     */
    public static boolean canEdit(SharedTitleActivity ctx, TaskData task) {
        if (task != null) {
            if (XUtil.judgeCanAdmin(task.getgCoId())) {
                return true;

            } else if (StrUtil.notEmptyOrNull(task.getcId()) && ctx.getMid().equals(task.getcId())) {
                return true;

            } else if (StrUtil.notEmptyOrNull(task.getPrinId()) && ctx.getMid().equals(task.getPrinId())) {
                return true;

            } else if (StrUtil.notEmptyOrNull(task.getPrId())) {
                TaskData parentData = ctx.getDbUtil().findById(task.getPrId(), TaskData.class);
                if (parentData != null && canEdit(ctx, parentData)) return true;
            }
        }

        return false;
    }

    /**
     * Performs the same recursive check as canEdit, but without the admin test. It compares ids
     * case-insensitively against the logged-in user and reads parents from the application
     * database. The task must be non-null.
     */
    public static boolean canEditDetail(TaskData task) {
        String midStr = SytevioApplication.getInstance().getLoginUser().getMid();
        if (StrUtil.notEmptyOrNull(task.getcId()) && midStr.equalsIgnoreCase(task.getcId())) {
            return true;

        } else if (StrUtil.notEmptyOrNull(task.getPrinId()) && midStr.equalsIgnoreCase(task.getPrinId())) {
            return true;

        } else if (StrUtil.notEmptyOrNull(task.getPrId())) {
            TaskData parentData = SytevioApplication.getInstance().getDbUtil().findById(task.getPrId(), TaskData.class);
            if (parentData != null && canEditDetail(parentData)) return true;
        }

        return false;
    }

    /**
     * Builds the task action popup. The action ids link each ActionItem to a branch of doClick,
     * and every branch dismisses workDialog after starting its action.
     */
    public static void showEditPopup(final SharedTitleActivity ctx, final TaskData tkData, Integer channel, final Integer groupIndx) {
        if (tkData != null) {
            final ActionItem editAc = new ActionItem(1, "编辑", null);
            final ActionItem deleteAc = new ActionItem(3, "删除", null);
            final ActionItem remindAc = new ActionItem(7, "提醒", null);
            final ActionItem moveAc = new ActionItem(26, "移到", null);
            final ActionItem restartAc = new ActionItem(4, "重启", null);
            ActionItem completeAc = new ActionItem(2, "完成", null);

            DlgContentView view = new DlgContentView(ctx) {
                @Override
                public void doClick(int actionId) {
                    switch (actionId) {
                        case 1:
                            modifyTask(ctx, tkData);
                            workDialog.dismiss();
                            break;

                        case 2:
                            completeTask(ctx, tkData);
                            workDialog.dismiss();
                            break;

                        case 3:
                            deleteConfirm(ctx, tkData);
                            workDialog.dismiss();
                            break;

                        case 4:
                            restartTask(ctx, tkData);
                            workDialog.dismiss();
                            break;

                        case 7:
                            remindDo(ctx, tkData);
                            workDialog.dismiss();
                            break;
                        case 26:
                            moveTask(ctx, tkData);
                            workDialog.dismiss();
                            break;

                        default:
                            workDialog.dismiss();
                            break;
                    }
                }
            };
            List<ActionItem> ops = new ArrayList<ActionItem>();
            List<ActionItem> changes = new ArrayList<ActionItem>();
            ops.add(deleteAc);
            ops.add(remindAc);
            ops.add(editAc);
            // Move is offered only for tasks with a non-empty gCoId, because moveTask passes that
            // id to the move screen.
            if (StrUtil.notEmptyOrNull(tkData.getgCoId())) ops.add(moveAc);

            // The status-change item is added only for a null or default-type channel. Normal
            // status offers complete, complete status offers restart, and any other status offers
            // neither. Example: channel null and status TK_STATE_NORMAL yields changes =
            // [complete].
            if (channel == null || channel == EnumData.TaskTypeEnum.TK_TYPE_DEFAULT.value()) {
                if (tkData.getStatus() == EnumData.TaskStatusEnum.TK_STATE_NORMAL.value()) {
                    changes.add(completeAc);

                } else if (tkData.getStatus() == EnumData.TaskStatusEnum.TK_STATE_COMPLETE.value()) {
                    changes.add(restartAc);
                }
            }
            view.initWorkOpInfo(ops, changes);
            // workDialog is assigned after the view is built. The click handlers read it only when
            // clicked, so by then it holds this dialog.
            workDialog = DialogUtil.initWorkOpDialog(ctx, null, view, tkData.getTitle());
            workDialog.show();
        }
    }

    private static void moveTask(SharedTitleActivity ctx, TaskData tkData) {
        ctx.startToActivity(ProjectMoveActivity.class, null, tkData.getgCoId(), tkData);
    }

    /**
     * Shows a one-item popup to remove the selected member. It appears only when selData is
     * non-null and canEdit allows the current user to edit the task; otherwise nothing is shown.
     */
    public static void showDeletePartInPopup(final SharedTitleActivity ctx, final SelData selData, final TaskData pjData) {
        if (selData != null && canEdit(ctx, pjData)) {
            DlgContentView view = new DlgContentView(ctx) {
                @Override
                public void doClick(int actionId) {
                    switch (actionId) {
                        case 25:
                            removeProjectMan(ctx, selData.getsId(), pjData);
                            workDialog.dismiss();
                            break;

                        default:
                            workDialog.dismiss();
                            break;
                    }
                }
            };
            List<ActionItem> ops = new ArrayList<ActionItem>();
            List<ActionItem> changes = new ArrayList<ActionItem>();

            // The label is the remove_people_pre string followed by the member's name. Id 25
            // routes the click to removeProjectMan with the member's sId.
            ActionItem deletPartInActionItem = new ActionItem(25, ctx.getString(R.string.remove_people_pre)
                    + selData.getmName(), null);

            ops.add(deletPartInActionItem);

            view.initWorkOpInfo(ops, changes);
            workDialog = DialogUtil.initWorkOpDialog(ctx, null, view, null);
            workDialog.show();
        }
    }

    /**
     * 删除任务成员
     */
    protected static void removeProjectMan(final SharedTitleActivity ctx, final String mid, final TaskData tkData) {
        ServiceParams params = new ServiceParams(EnumData.RequestType.TASK_MAN_DELETE.order());
        params.put("tmans", mid);
        params.put("tkId", tkData.getTkId());

        params.setHasCoId(false);
        params.setmCoId(tkData.getgCoId());

        // The requester is tagged with tkId plus a fixed suffix. onResult acts only when its own
        // tag still matches that value and the request succeeded.
        UserService.getDataFromServer(true, params, new ServiceRequester(ctx, tkData.getTkId() + "tmp2") {
            @Override
            public void onResult(ResultEx result) {
                if (this.getId().equals(tkData.getTkId() + "tmp2") && result.isSuccess()) {
                    L.toastShort("删除成功");
                    // Flags TASK_MEM so member lists reload, and lets the contact screen remove
                    // the member right away.
                    SytevioApplication.addRf(WorkEnum.RefeshKey.TASK_MEM);
                    if (ctx instanceof PartInContactActivity) {
                        ((PartInContactActivity) ctx).removePartInSuccess(mid);
                    }
                }
            }

            // Overrides onError with an empty body, so the ServiceRequester default error
            // handling, which the other requests keep by calling super, does not run here.
            @Override
            public void onError(Integer errCode) {
            }
        });
    }

    /**
     * Confirms before acting. When restart is true it calls restartTask, and when false it calls
     * completeTask; the message text follows the same flag, and any button dismisses the dialog.
     */
    public static void taskopConfirm(final SharedTitleActivity ctx, final TaskData taskData, final boolean restart) {
        Dialog mDialog = DialogUtil.initCommonDialog(ctx, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        if (restart) {
                            restartTask(ctx, taskData);
                        } else {
                            completeTask(ctx, taskData);
                        }
                        break;
                }
                dialog.dismiss();
            }
        }, restart ? "确定要重启任务吗?" : "确定完成任务吗?");
        mDialog.show();

    }

    /**
     * Opens the reminder screen for the task, passing only its id under key_tkid.
     */
    private static void remindDo(SharedTitleActivity ctx, TaskData tkData) {
        Intent intent = new Intent(ctx, TaskRemindActivity.class);
        intent.putExtra("key_tkid", tkData.getTkId());
        ctx.startActivity(intent);
    }

    /**
     * Refreshes the visible task list when the screen has one; otherwise it flags both TASK and
     * PROJECT_TASK so they reload later.
     */
    private static void changeSuccess(SharedTitleActivity ctx, TaskData tkData, Integer status, Integer tFromIndex,
                                      Integer tToIndex) {
        if (getTaskListView(ctx) != null) {
            getTaskListView(ctx).getRefeshData();

        } else {

            SytevioApplication.addRf(WorkEnum.RefeshKey.TASK);
            SytevioApplication.addRf(WorkEnum.RefeshKey.PROJECT_TASK);
        }
    }

    /**
     * Finds the task list view, either directly on TaskActivity or through ProjectDetailActivity's
     * task fragment cast to ProjectTaskFragment. Other activities and a missing fragment give
     * null, which sends callers to the refresh-key fallback.
     */
    private static TaskListView getTaskListView(SharedTitleActivity ctx) {
        TaskListView taskListView = null;
        if (ctx instanceof TaskActivity) {
            taskListView = ((TaskActivity) ctx).getTaskListView();

        } else if (ctx instanceof ProjectDetailActivity) {

            ProjectDetailActivity detailActivity = (ProjectDetailActivity) ctx;

            if (detailActivity.getTaskFragment() != null) {
                ProjectTaskFragment taskFragment = (ProjectTaskFragment) detailActivity.getTaskFragment();
                if (taskFragment != null) {
                    taskListView = taskFragment.getTaskListView();
                }
            }
        }

        return taskListView;
    }

}

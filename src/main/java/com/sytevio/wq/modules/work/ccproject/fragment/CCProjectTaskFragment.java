package com.sytevio.wq.modules.work.ccproject.fragment;

import com.sytevio.wq.modules.work.project.fragment.ProjectTaskFragment;

/**
 * 咨询项目详情的任务标签：与项目的任务标签相同，按本项目（pjId）列出任务
 */
public class CCProjectTaskFragment extends ProjectTaskFragment {
}

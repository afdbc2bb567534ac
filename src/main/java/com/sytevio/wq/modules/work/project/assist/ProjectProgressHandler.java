package com.sytevio.wq.modules.work.project.assist;

/**
 * 项目进度处理类
 */
public class ProjectProgressHandler {
}

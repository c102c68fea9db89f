package cn.com.zentador.xinhaijiaoyu.data.bean;

/**
 * Entry of AssignmentBean; PsychHistoryItem already holds this role (id, lbname, datetime, permitview).
 */
public class AssignmentItem extends PsychHistoryItem {
}

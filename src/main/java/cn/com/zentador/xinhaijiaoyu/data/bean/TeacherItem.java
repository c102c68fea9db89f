package cn.com.zentador.xinhaijiaoyu.data.bean;

/**
 * Entry of Teacher; the same teacher entity as TeacherMessageItem.
 */
public class TeacherItem extends TeacherMessageItem {
}

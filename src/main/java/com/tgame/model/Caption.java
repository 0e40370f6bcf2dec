package com.tgame.model;

/** The Vietnamese texts of the interface; "#" in a text stands for the value put in. */
public class Caption {
	public static String waitingText = "Vui lòng chờ...";
	public static String ok = "Đồng ý";
	public static String okLabel = "Đồng ý";
	public static String cancel = "Hủy";
	public static String confirm = "Xác nhận";
	public static String retryText = "Thử lại";
	public static String exitText = "Thoát";
	public static String dialogTitle = "Thông báo";
	public static String noticeTitle = "Thông báo";
	public static String noticeText = "Trò chơi sẽ khởi động lại để cập nhật.";
	public static String listTitle = "Danh sách";
	public static String inputTitle = "Nhập";
	public static String inputLabel = "Nội dung:";
	public static String formTitle = "Thông tin";
	public static String nameLabel = "Tên:";
	public static String messageLabel = "Lời nhắn:";
	public static String codeLabel = "Mã:";
	public static String[] optionLabels = {"Mã:", "Số:", "Ghi chú:"};
	public static String[] currencyNames = {"Vàng", "Vàng khóa", "Bạc", "Bạc khóa"};
	public static String learnButton = "Học";
	public static String learnSkillConfirm = "Học kỹ năng này với giá # ngân quỹ?";
	public static String clanMoneyShort = "Ngân quỹ gia tộc không đủ.";
	public static String clanLevelShort = "Cấp gia tộc chưa đủ.";
}

package valvonix;

/**
 * Plain holder for one daily task; counts start at zero.
 */
public class DataTaskDay {

    // Id của nhiệm vụ ngày
    public int id;
    // Tên nhiệm vụ
    public String name;
    // Số lương nhiệm vụ ngày được nhận
    public int rewardCount;
    // Số lần cần làm để hoàn thành
    public int requiredCount;

}

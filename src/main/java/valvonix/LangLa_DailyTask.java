/*
 * Tracks progress and the claimed flag for one daily task, and looks up its definition in
 * DataCenter by taskIndex on every call.
 */
package valvonix;

public class LangLa_DailyTask {
    public boolean claimed;
    public int taskIndex,progress;
    public LangLa_DailyTask(int task){
        this.taskIndex=task;
    }
    public DataTaskDay getTask(){
        return DataCenter.gI().DataTaskDay[taskIndex];
    }
    public boolean isComplete(){
        return progress>=getTask().requiredCount;
    }
}

/*
 * Time selection screen that passes 2 to SelectFragmentBase and reports the screen tag
 * "SelectTime".
 */
package unnamed;

public class SelectTimeProcess extends SelectFragmentBase {


    public SelectTimeProcess(){
        super(2);
    }

    @Override
    public String getScreenTag(){
        return "SelectTime";
    }


}

package com.jalrovio.choghadiya.fragments;

/**
 * Holds one slot's name key and its time window as a "start-end" string.
 */
public class ChghdyaListRowItem {

    /** Stores the choghadiya name. */
    private String mChghdyaHexCode;

    /** Stores the choghadiya muhurti time window to be displayed. */
    private String mChghdyaMuhurtaWin;

    /**
     * Constructor for Choghadiya items.
     *
     * @param chghdyaName - Parameter to set the choghadiya name.
     * @param chghdyaTime - Parameter to set the choghadiya muhurti time window to be displayed.
     */
    public ChghdyaListRowItem(String chghdyaName, String chghdyaTime)
    {
        mChghdyaHexCode = chghdyaName;
        mChghdyaMuhurtaWin = chghdyaTime;
    }

    /**
     * To acquire the choghadiya muhurti time window.
     *
     * @return - Value of mChghdyaMuhurtaWin is returned.
     */
    public String getChghdyaTime()
    {
        return mChghdyaMuhurtaWin;
    }

    /**
     * To update the choghadiya muhurti time window.
     *
     * @param time - For setting the new choghadiya muhurti time window.
     */
    public void setChghdyaTime(String time)
    {
        mChghdyaMuhurtaWin = time;
    }

    /**
     * To acquire the choghadiya name.
     *
     * @return - Content of mChghdyaHexCode is returned.
     */
    public String getChghdyaName()
    {
        return mChghdyaHexCode;
    }

    /**
     * To update the choghadiya name.
     *
     * @param chghdyaName - It stores the string containing name of the choghadiya.
     */
    public void setChghdyaTitle(String chghdyaName)
    {
        // Writes the same field that getChghdyaName reads.
        mChghdyaHexCode = chghdyaName;
    }

    /**
     * It provides text to be put in [@link android.widget.ListView ListView]
     *
     * @return - Textual string details of the item
     */
    @Override
    public String toString()
    {
        // Name and time go on separate lines. A null field prints as "null".
        return mChghdyaHexCode + "\n" + mChghdyaMuhurtaWin;
    }
}

/*
 * Holds one snapshot of device status values, mostly flags plus a few integers, with a getter and
 * setter for each and a toString that dumps them all. Setters store values as given with no range
 * or consistency checks, and nothing links related fields, so lowBat is not derived from batVal.
 * The fields are package-private, so code in the same package can also write them directly without
 * the setters. A new instance reads as all zero and false until something fills it.
 */
package com.elvivia.haisi.model;

public class ResponseInfo
{
    /**
     * Every field starts at 0 or false, so an unfilled instance cannot be told apart from one
     * reporting those values.
     */
    int batVal;// 电池电量
    boolean lowBat; // 是否低电量
    /**
     * Kept as an int rather than a flag; this class gives its values no meaning of its own.
     */
    int armed;// 解锁状态
    boolean rote360; //是否处于360度旋转
    boolean around; //正在绕航
    boolean fixedPoint;//正在定点飞行
    boolean notHead;//是否处于无头模式
    int opticalQuality;//视觉质量
    boolean takeoff;//是否起飞模式
    boolean autoLand;//是否正在自动降落
    boolean currOver;//电流过大
    boolean magInitOk;//磁罗盘初始化结果
    boolean insInitOk;//惯导初始化结果
    boolean baroInitOk;//气压计初始化结果
    /**
     * Set only through setOpticalInitOk or direct package access; toString prints it beside the
     * other init flags.
     */
    boolean opticalInitOk;
    boolean ultrasonicInitOk;
    boolean insCalib;//惯导校准结果
    boolean magXYCalib;//XY方向校准是否完成
    boolean magZCalib;//Z方向校准是否完成
    int calibProgress; //校准进度
    int altitude;//高度信息
    /**
     * Defaults to false and is printed last in toString.
     */
    boolean follow;

    /**
     * Returns the stored value as set, without scaling or bounds.
     */
    public int getBatVal()
    {
        return batVal;
    }

    public boolean isLowBat()
    {
        return lowBat;
    }

    public int getArmed()
    {
        return armed;
    }

    public boolean isRote360()
    {
        return rote360;
    }

    public boolean isTakeoff()
    {
        return takeoff;
    }

    public boolean isAutoLand()
    {
        return autoLand;
    }

    public boolean isCurrOver()
    {
        return currOver;
    }

    public boolean isMagInitOk()
    {
        return magInitOk;
    }

    public boolean isInsInitOk()
    {
        return insInitOk;
    }

    public boolean isBaroInitOk()
    {
        return baroInitOk;
    }

    public boolean isInsCalib()
    {
        return insCalib;
    }

    public boolean isMagXYCalib()
    {
        return magXYCalib;
    }

    public boolean isMagZCalib()
    {
        return magZCalib;
    }

    /**
     * Any int is returned as stored; the class does not clamp it to a percentage range.
     */
    public int getCalibProgress()
    {
        return calibProgress;
    }

    /**
     * Returned in whatever units the setter received; no conversion happens here.
     */
    public int getAltitude()
    {
        return altitude;
    }

    /**
     * Setting batVal does not update lowBat; callers must set both.
     */
    public void setBatVal(int batVal)
    {
        this.batVal = batVal;
    }

    public void setLowBat(boolean lowBat)
    {
        this.lowBat = lowBat;
    }

    public void setArmed(int armed)
    {
        this.armed = armed;
    }

    public void setRote360(boolean rote360)
    {
        this.rote360 = rote360;
    }

    public void setTakeoff(boolean takeoff)
    {
        this.takeoff = takeoff;
    }

    public void setAutoLand(boolean autoLand)
    {
        this.autoLand = autoLand;
    }

    public void setCurrOver(boolean currOver)
    {
        this.currOver = currOver;
    }

    public void setMagInitOk(boolean magInitOk)
    {
        this.magInitOk = magInitOk;
    }

    public void setInsInitOk(boolean insInitOk)
    {
        this.insInitOk = insInitOk;
    }

    public void setBaroInitOk(boolean baroInitOk)
    {
        this.baroInitOk = baroInitOk;
    }

    public void setInsCalib(boolean insCalib)
    {
        this.insCalib = insCalib;
    }

    public void setMagXYCalib(boolean magXYCalib)
    {
        this.magXYCalib = magXYCalib;
    }

    public void setMagZCalib(boolean magZCalib)
    {
        this.magZCalib = magZCalib;
    }

    /**
     * No bounds check, e.g. 150 or -5 is stored as is.
     */
    public void setCalibProgress(int calibProgress)
    {
        this.calibProgress = calibProgress;
    }

    public void setAltitude(int altitude)
    {
        this.altitude = altitude;
    }

    public boolean isOpticalInitOk()
    {
        return opticalInitOk;
    }

    public void setOpticalInitOk(boolean opticalInitOk)
    {
        this.opticalInitOk = opticalInitOk;
    }

    public boolean isUltrasonicInitOk()
    {
        return ultrasonicInitOk;
    }

    public void setUltrasonicInitOk(boolean ultrasonicInitOk)
    {
        this.ultrasonicInitOk = ultrasonicInitOk;
    }

    public boolean isAround()
    {
        return around;
    }

    public void setAround(boolean around)
    {
        this.around = around;
    }

    public boolean isFollow()
    {
        return follow;
    }

    public void setFollow(boolean follow)
    {
        this.follow = follow;
    }

    public boolean isFixedPoint()
    {
        return fixedPoint;
    }

    public void setFixedPoint(boolean fixedPoint)
    {
        this.fixedPoint = fixedPoint;
    }

    public boolean isNotHead()
    {
        return notHead;
    }

    public void setNotHead(boolean notHead)
    {
        this.notHead = notHead;
    }

    /**
     * Printed in the first line of toString, next to the mode flags.
     */
    public int getOpticalQuality()
    {
        return opticalQuality;
    }

    public void setOpticalQuality(int opticalQuality)
    {
        this.opticalQuality = opticalQuality;
    }

    /**
     * The two embedded newlines split the output into three lines: battery and mode fields, then
     * takeoff and init results, then calibration, altitude and follow.
     */
    @Override
    public String toString()
    {
        return "ResponseInfo{" +
                "batVal=" + batVal +
                ", lowBat=" + lowBat +
                ", armed=" + armed +
                ", rote360=" + rote360 +
                ", around=" + around +
                ", fixedPoint=" + fixedPoint +
                ", notHead=" + notHead +
                ", opticalQuality=" + opticalQuality +
                ",\n takeoff=" + takeoff +
                ", autoLand=" + autoLand +
                ", currOver=" + currOver +
                ", magInitOk=" + magInitOk +
                ", insInitOk=" + insInitOk +
                ", baroInitOk=" + baroInitOk +
                ", opticalInitOk=" + opticalInitOk +
                ", ultrasonicInitOk=" + ultrasonicInitOk +
                ",\n insCalib=" + insCalib +
                ", magXYCalib=" + magXYCalib +
                ", magZCalib=" + magZCalib +
                ", calibProgress=" + calibProgress +
                ", altitude=" + altitude +
                ", follow=" + follow +
                '}';
    }
}

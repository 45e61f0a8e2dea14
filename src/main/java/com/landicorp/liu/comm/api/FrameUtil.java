/*
 * Builds and parses the frames of a serial link protocol in which each frame is STX, a type
 * letter, a two-byte big-endian frame number, a two-byte big-endian data length, the data, an LRC
 * byte and ETX, or ETB for a sub-frame that more frames follow; the LRC is the XOR of type,
 * number, length and data bytes. PackFrame and UnPackFrame work on lists of Byte in one of two
 * layouts picked by commProtocol, so init must set the protocol, the maximum sub-frame size and
 * both frame counters before they are used. PackBluetoothFrame, bluetoothReadMsg and
 * UnPackBluetoothFrame handle a single frame over an InputStream. All state is static and shared
 * by every caller: the send and receive frame numbers moved by packing and by accepted received
 * frames, the queue of ETB sub-frames waiting for their ETX frame, the first-data flag, and a
 * small receive buffer filled by GetData and drained by get(). Frame2Bit and the two Bit2Frame
 * methods turn frame bytes into 11-bit units and back.
 */
package com.landicorp.liu.comm.api;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.TimeoutException;

/**
 * Holds only static members and shared static state; of its methods, only GetData,
 * GetBufferUsedSize and get are synchronized, all on the class.
 */
public class FrameUtil
{
    // frame types: 'D' data, 'P' parameter, 'A' command/ACK, 'N' NAK, 'C' cancel, 'S' shutdown, 'M' message

    final static public String DEBUG_TAG = "FRAMEUTIL";
    final static public int SUCCESS = 0;		//正确
    /**
     * Added to the send frame number once per protocol-1 PackFrame call and once per
     * PackBluetoothFrame call, so consecutive messages start 8 numbers apart, e.g. 16, 24, 32.
     */
    final static public short FRAME_NUMBER_INCRESE_FACTOR = 8;	//帧序列号增量

    /**
     * Negative codes report a rejected frame: UnPackFrame returns them and UnPackBluetoothFrame
     * attaches them to the FrameParseException it throws. Many of the later checks return
     * FRAME_IGNORE_ERROR instead when the frame type is 'M'.
     */
    final static public int FRAME_STX_ERROR = -1;      //STX验证错误
    final static public int FRAME_LENGTH_ERROR = -2;	//数据长度错误
    final static public int FRAME_TYPE_ERROR = -3;		//帧类型错误
    final static public int FRAME_LRC_ERROR = -4;		//LRC验证错误
    final static public int FRAME_ETX_ERROR = -5;		//ETX错误
    final static public int FRAME_IGNORE_ERROR = -11;	//MESSAGE帧出错时忽略
    final static public int FRAME_NUMBER_ERROR = -12;  //帧序列号错误
    final static public int FRAME_PROTOCOL_ERROR = -13;   //协议错误
    final static public int FRAME_DATA_ERROR = -14;//数据错误

    /**
     * Non-error outcomes of protocol-1 UnPackFrame: FRAME_NOT_OVER for an accepted ETB sub-frame,
     * FRAME_REPEAT for a frame whose number matches the last one already handled.
     */
    final static public int FRAME_NOT_OVER = 1;		//多帧还没结束,正在传数据中
    final static public int FRAME_REPEAT = 11;			//重发
    final static public int FRAME_SUB = 12;            //子帧

    /**
     * Returned by the Bit2Frame methods; BIT_INVALID_DATA shares the value -11 with
     * FRAME_IGNORE_ERROR, which the int-array Bit2Frame returns for a bad unit starting before bit
     * 50.
     */
    final static public int BIT_LENGTH_ERROR = -6;	   //数据长度错
    final static public int BIT_INVAILEDCHAR_ERROR = -7; //非法字符错	
    final static public int BIT_STX_ERROR = -8;		   //STX错误
    final static public int BIT_LRC_ERROR = -9;		//LRC验证错误
    final static public int BIT_ETX_ERROR = -10;       //ETX错误
    final static public int BIT_INVALID_DATA = -11;    //无效数据 收到数据长度小于50时丢弃

    /**
     * Largest data payload of one sub-frame in protocol 1; PackFrame splits longer data into
     * chunks of this size. Set through init or setMaxFrameSize.
     */
    private static int maxFrameSize = 0;

    /**
     * Number of the first frame of the last message sent in protocol 1, or of the next Bluetooth
     * frame; the setter masks it to 0..65535 so it is never negative. Accepted ACK and parameter
     * frames in UnPackFrame also move it.
     */
    private static int sendFrameNumber = 0;

    /**
     * Number the next DATA frame must carry in protocol 1; set by init and, after an accepted DATA
     * frame, to that frame's number plus one. Protocol-1 ACK and NAK frames built by PackFrame
     * carry this value.
     */
    private static int recvFrameNumber = 0;

    /**
     * 0 selects the old single-frame layout with a fixed frame number, 1 the layout with sequence
     * numbers and ETB sub-frames; any other value makes PackFrame return null and UnPackFrame
     * return FRAME_PROTOCOL_ERROR.
     */
    private static byte commProtocol = 0;

    private final static byte STX = 0x02;  //STX == start transmit
    final private static byte ETX = 0x03;  //ETX == end transmit
    /**
     * Ends each sub-frame after which more frames of the same message follow; the last frame ends
     * with ETX.
     */
    final private static byte ETB = 0x17;  //ETB == the interval of data-frame

    /**
     * Ten 0x05 bytes rebuilt by init; PackFrame hands this same list object to every frame it
     * builds, while PackBluetoothFrame attaches none.
     */
    final private static List FrameExtensionList = new ArrayList();
    /**
     * ETB sub-frames accepted by protocol-1 UnPackFrame wait here, in arrival order, until their
     * ETX frame; it is cleared when an ETX frame passes its LRC check and by protocol-0 PackFrame
     * for any type other than A and N.
     */
    private static Queue separateFrameQueue = new LinkedList();

    // true until the first DATA frame has been accepted
    private static boolean bHavnotRecvDataFlag = true;
    /**
     * Number of the first DATA frame accepted since the last reset; written by UnPackFrame and
     * cleared by resetRecvDataFlag.
     */
    private static int subFrameBeginNum = 0;

    /**
     * Receive staging buffer between the socket reader and the unpack thread: GetData takes bytes
     * in, get() hands all buffered bytes out and empties it. mConsumeOffset is the fill level the
     * reader waits for before handing out; 0 hands out every read at once.
     */
    private static int mBlockSize = 1024 * 2;
    private static int mConsumeOffset = 0;
    /**
     * Fixed at 2048 bytes; GetData stores only what fits, so the caller must drain it with get()
     * before the rest of a large read can be stored.
     */
    private static byte[] mRecvBuffer = new byte[mBlockSize];
    /**
     * Count of valid bytes at the start of mRecvBuffer; GetData appends after it and get() sets it
     * back to 0.
     */
    private static int mRecvUsed = 0;

    public static int getMBlockSize()
    {
        return mBlockSize;
    }

    public static int getMConsumeOffset()
    {
        return mConsumeOffset;
    }

    /**
     * Copies src[offset..len) into the buffer, as much as fits, and returns the offset reached.
     */
    public static synchronized int GetData(byte[] src, int len, int offset)
    {
        // n is capped by both the bytes left in src and the free space. Example: 2000 bytes used,
        // len 100 and offset 0 give n = 48, so 48 is returned and the caller passes it as the
        // offset of its next call once get() has emptied the buffer. len must not be below offset.
        int n = Math.min(len - offset, mRecvBuffer.length - mRecvUsed);
        System.arraycopy(src, offset, mRecvBuffer, mRecvUsed, n);
        mRecvUsed += n;
        return offset + n;
    }

    public static synchronized int GetBufferUsedSize()
    {
        return mRecvUsed;
    }

    public static synchronized char[] get()
    {
        // Each byte is masked with 0xff before widening so values stay 0..255 instead of becoming
        // high char values for negative bytes; an empty buffer gives a zero-length array.
        char[] out = new char[mRecvUsed];
        for (int i = 0; i < mRecvUsed; i++)
            out[i] = (char)(mRecvBuffer[i] & 0xff);
        // Resetting the count empties the buffer; the old bytes are simply overwritten by later
        // GetData calls.
        mRecvUsed = 0;
        return out;
    }

    public static void init(int size, short sendFrameNum, short recvFrameNum, byte comm)
    {
        // Both frame numbers pass through their setters, so a negative short such as -1 is stored
        // as 65535. The extension list is cleared before refilling, so repeated calls still leave
        // exactly ten entries.
        setMaxFrameSize(size);
        setSendFrameNumber(sendFrameNum);
        setRecvFrameNumber(recvFrameNum);
        setCommProtocol(comm);
        FrameExtensionList.clear();
        for(int i= 0; i< 10; i++)
            FrameExtensionList.add((byte)0x05);
    }

    public static void setCommProtocol(byte commProtocol)
    {
        FrameUtil.commProtocol = commProtocol;
    }

    public static byte getCommProtocol()
    {
        return commProtocol;
    }

    public static void setMaxFrameSize(int size)
    {
        maxFrameSize = size;
    }

    public static int getMaxFrameSize()
    {
        return maxFrameSize;
    }

    public static int getSendFrameNumber()
    {
        return sendFrameNumber;
    }

    public static void setSendFrameNumber(short number)
    {
        // Masking keeps the value in 0..65535; for example the short -8 is stored as 65528.
        sendFrameNumber = number & 0xffff; //数据修正
    }

    public static int getRecvFrameNumber()
    {
        return recvFrameNumber;
    }

    private static void setRecvFrameNumber(short number)
    {
        // Private: apart from init, only accepted DATA frames in UnPackFrame change the receive
        // number.
        recvFrameNumber = number & 0xffff; //数据修正
    }

    /**
     * Marks that no DATA frame has been received yet and resets the sub frame begin number.
     */
    public static void resetRecvDataFlag()
    {
        // After this the next protocol-1 DATA frame is accepted whatever its number, and the
        // receive number becomes that number plus one.
        bHavnotRecvDataFlag = true;
        subFrameBeginNum = 0;
    }

    public static boolean getRecvDataFlag()
    {
        return bHavnotRecvDataFlag;
    }

    /**
     * Returns the frames for one message, or null. Protocol 0 gives exactly one frame with the
     * fixed number 0x5a5a and returns null when an S, C, A or N message carries data. Protocol 1
     * advances the send number by 8, splits the data into chunks of at most maxFrameSize numbered
     * upwards from there, and returns null for an unknown type.
     */
    public static List PackFrame(CommData data)
    {
        List dataList = new ArrayList();
        if(getCommProtocol() == 0)
        {
            // old protocol
            Log.w("FrameUtil","old protocol");
            short datalength = 0;
            byte type = data.getType();
            byte lrc = 0;
            short frameNumber = 0x5a5a;
            if(type == 'D')
            {
                if(data.getData() != null)
                    datalength = (short)data.getData().size();
                Log.d(DEBUG_TAG, "PackFrame Data Lenght=" + datalength);
            }
            else if(type == 'S')
            {

                Log.d(DEBUG_TAG, "PackFrame ShutDown");
                if(data.getData() != null)
                {
                    Log.e(DEBUG_TAG, "Data and type not match");
                    return null;
                }
            }
            else if(type == 'C')
            {

                Log.d(DEBUG_TAG, "PackFrame Cancel");
                if(data.getData() != null)
                {
                    Log.e(DEBUG_TAG, "Data and type not match");
                    return null;
                }
            }
            else if(type == 'A' || type == 'N')
            {

                Log.d(DEBUG_TAG, "PackFrame Command");
                if(data.getData() != null)
                {
                    Log.e(DEBUG_TAG, "Data and type not match");
                    return null;
                }
            }
            else if(type == 'P')
            {

                if(data.getData() != null)
                    datalength = (short)data.getData().size();
                Log.d(DEBUG_TAG, "PackFrame Paramater Length=" + datalength);
            }
            // In protocol 0 any frame other than ACK or NAK starts a new exchange, so ETB
            // sub-frames still queued by UnPackFrame are dropped.
            if(type != 'A' && type != 'N')
            {
                Log.e("LRC", "Clear Frame Queue");
                separateFrameQueue.clear();
            }

            CommFrame frame = new CommFrame();
            frame.setSTX(STX); //STX
            frame.setFrameType(type);
            // The LRC is the XOR of the type, both number bytes, both length bytes and every data
            // byte; STX and ETX are not included. Example: an 'A' frame (0x41) with number 0x5a5a
            // and length 0 gives 0x41 ^ 0x5a ^ 0x5a ^ 0 ^ 0 = 0x41.
            lrc = (byte)(lrc ^ type);
            frame.setFrameNumber(frameNumber);
            lrc = (byte)(lrc ^ (byte)((frameNumber >> 8) & 0xff));
            lrc = (byte)(lrc ^ (byte)(frameNumber & 0xff));
            frame.setFrameLength(datalength);
            lrc = (byte)(lrc ^ (byte)((datalength >> 8) & 0xff));
            lrc = (byte)(lrc ^ (byte)(datalength & 0xff));

            // The frame keeps the caller's data list, which is also read for the LRC below.
            frame.setFrameData(data.getData());
            if(data.getData() != null)
                for(int i = 0; i < data.getData().size(); i++)
                    lrc = (byte)(lrc ^ (byte)data.getData().get(i));
            frame.setFrameLRC(lrc);

            frame.setETX(ETX);
            frame.setFrameExtension(FrameExtensionList);
            dataList.add(frame);
        }
        else if(getCommProtocol() == 1)
        {
            // new protocal
            Log.w("FrameUtil","new protocol");
            CommFrame frame = null;
            List tempDataList = null;
            byte lrc = 0;
            short datalength = 0;
            byte type = data.getType();
            int firstFrameNum = 0;
            int remainderLen = 0;
            // The short cast wraps the sum, e.g. a send number of 65528 gives 0. The new value is
            // stored before the type is examined, so it advances for every call that reaches here,
            // ACK and NAK included.
            int temp_sendFrameNum = (short)(getSendFrameNumber() + FRAME_NUMBER_INCRESE_FACTOR);
            firstFrameNum = temp_sendFrameNum;
            setSendFrameNumber((short)temp_sendFrameNum);
			Log.e("LRC", "firstFrameNum = " + firstFrameNum);
            if(type == 'D')
            {
                if(data.getData() != null)
                    datalength = (short)data.getData().size();
                Log.d(DEBUG_TAG, "PackFrame DATA Length=" + datalength);
            }
            else if(type == 'S')
            {
				Log.i("LRC", "++ sendFrameNum(S) = " + getSendFrameNumber());
                Log.d(DEBUG_TAG, "PackFrame ShutDown");
            }
            else if(type == 'C')
            {
				Log.i("LRC", "++ sendFrameNum(C) = " + getSendFrameNumber());
                Log.d(DEBUG_TAG, "PackFrame Cancel");
            }
            else if(type == 'A' || type == 'N')
            {
				Log.e("LRC", "=============ACK/NAK=============");
                // ACK/NAK frames carry the receive frame number
                firstFrameNum = temp_sendFrameNum = (short)(getRecvFrameNumber());
                Log.d(DEBUG_TAG, "PackFrame Command");
            }
            else if(type == 'P')
            {
                if(data.getData() != null)
                    datalength = (short)data.getData().size();
                
				Log.d(DEBUG_TAG, "PackFrame Paramater Lenght=" + datalength);
            }
            else
                return null;

            // endIndex is where the next chunk starts in data, and remainderLen counts the bytes
            // not yet packed.
            int endIndex = 0;
            remainderLen = datalength;
            Log.d(DEBUG_TAG,"before pack data remainderLen:"+remainderLen);
            // A do-while so that a message with no data (A, N, C, S, or an empty D or P) still
            // yields exactly one frame. Example: maxFrameSize 100 and 250 bytes give chunks of
            // 100, 100 and 50 numbered n, n+1 and n+2, the first two ending with ETB.
            do
            {
                tempDataList = null;
                if(remainderLen > 0)          //还有数据
                {
                    // A remainder exactly equal to maxFrameSize takes a full chunk and drops to 0,
                    // so no empty trailing frame follows: 200 bytes with size 100 give two frames.
                    if(remainderLen - getMaxFrameSize() >= 0) //如果此次包含不了剩余数据
                    {
                        // subList returns a view of the caller's list, so the frames share its
                        // storage rather than holding copies.
                        tempDataList = data.getData().subList(endIndex,endIndex + getMaxFrameSize());
                        endIndex += tempDataList.size();
                    }
                    else
                    {
                        tempDataList = data.getData().subList(endIndex,endIndex + remainderLen);
                        endIndex += tempDataList.size();
                    }
                    remainderLen -= tempDataList.size();
                }
                Log.d(DEBUG_TAG,"remainder data length:"+remainderLen);

                frame = new CommFrame();
                frame.setSTX(STX); //STX

                frame.setFrameType(type);
                frame.setFrameNumber(temp_sendFrameNum);
                // Only this local counter moves per sub-frame; the stored send number stays at the
                // first frame's number.
                temp_sendFrameNum++;             //序列号是递增的...
                if(tempDataList != null)    //有数据，诸如Command/NAK的就没有数据部分..
                {
                    frame.setFrameLength((short)tempDataList.size());
                }
                else
                {
                    frame.setFrameLength((short)0);
                }
                frame.setFrameData(tempDataList);
                // Frames with bytes still left end with ETB; the last one, or the only one, ends
                // with ETX.
                if(remainderLen > 0)      // 非最后一帧
                {
                    frame.setETX(ETB); //ETB
                    frame.setFrameExtension(FrameExtensionList);
                }
                else                    // 是最后帧(包括单帧也是这样)
                {
                    frame.setETX(ETX); //ETX
                    frame.setFrameExtension(FrameExtensionList);
                }
				Log.d("LRC", "======SUB LRC=====");
                // Each frame first gets an LRC over its own header and chunk; this is the value
                // protocol-1 UnPackFrame checks on ETB frames. The last frame's LRC is replaced
                // after the loop.
                lrc = 0;
                lrc = (byte)(lrc ^ frame.getFrameType());
				Log.d("LRC", "LRC ^ Type:" + type + " LRC =" + lrc);
                lrc = (byte)(lrc ^ (byte)((frame.getFrameNumber() >> 8) & 0xff));
				Log.d("LRC", "LRC ^ Num:" + (byte)((frame.getFrameNumber() >> 8) & 0xff) + " LRC =" + lrc);
                lrc = (byte)(lrc ^ (byte)(frame.getFrameNumber() & 0xff));
				Log.d("LRC", "LRC ^ Num:" + (byte)(frame.getFrameNumber()  & 0xff) + " LRC =" + lrc);
				
                lrc = (byte)(lrc ^ (byte)((frame.getFrameLength() >> 8) & 0xff));
				Log.d("LRC", "LRC ^ Type:" + (byte)((frame.getFrameLength() >> 8) & 0xff) + " LRC =" + lrc);
                lrc = (byte)(lrc ^ (byte)(frame.getFrameLength() & 0xff));
				Log.d("LRC", "LRC ^ Type:" + (byte)(frame.getFrameLength()  & 0xff) + " LRC =" + lrc);
				
                if(frame.getFrameData() != null)
                {
					Log.w(DEBUG_TAG,"commFrame:byteSize = [" + frame.getFrameData().size() + "]");
                    for(int i = 0; i < frame.getFrameData().size(); i++)
                        lrc = (byte)(lrc ^ (byte)frame.getFrameData().get(i));
                }
				Log.d("LRC", "LRC = " + lrc);
                frame.setFrameLRC(lrc);

				Log.e(DEBUG_TAG,"send framNumber:"+ getSendFrameNumber()+" except receive framNumber:"+((byte)(getSendFrameNumber() + 1)));
                dataList.add(frame);
            }
            while(remainderLen > 0);

            //最后一帧的终止码为ETX
            ((CommFrame)dataList.get(dataList.size() - 1)).setETX(ETX); //ETX
			// The last frame's LRC covers the whole message: its type, the first frame's number,
			// the total data length and all data bytes, matching what UnPackFrame computes when it
			// joins the queued ETB frames at ETX. For a single frame this equals its own LRC,
			// since the first number and the total length are its own.
			Log.d("LRC", "======LRC=====");
            lrc = 0;
            lrc = (byte)(lrc ^ type);
			Log.d("LRC", "LRC ^ " + type + " LRC =" + lrc);
            lrc = (byte)(lrc ^ (byte)((firstFrameNum >> 8) & 0xff));
			Log.d("LRC", "LRC ^ framNumber:" + (byte)((firstFrameNum >> 8) & 0xff) + " LRC =" + lrc);
            lrc = (byte)(lrc ^ (byte)(firstFrameNum & 0xff));
			Log.d("LRC", "LRC ^ framNumber:" + (byte)(firstFrameNum  & 0xff) + " LRC =" + lrc);
			
            lrc = (byte)(lrc ^ (byte)((datalength >> 8) & 0xff));
			Log.d("LRC", "LRC ^ len:" + (byte)((datalength >> 8) & 0xff) + " LRC =" + lrc);
            lrc = (byte)(lrc ^ (byte)(datalength & 0xff));
			Log.d("LRC", "LRC ^len:" + (byte)(datalength  & 0xff) + " LRC =" + lrc);
			
            // datalength is nonzero only when data is non-null, so the loop never reads a null
            // list.
            for(int i = 0; i < datalength; i++)
                lrc = (byte)(lrc ^ (byte)data.getData().get(i));
			Log.d("LRC", "LRC = " + lrc);
            ((CommFrame)dataList.get(dataList.size() - 1)).setFrameLRC(lrc);
        }
        else
        {
            return null;
        }
        return dataList;
    }

    /**
     * Unpacks one received frame into commData.
     *
     * @param frameList the received frame bytes
     * @param commData receives the frame type and data
     * @return SUCCESS, FRAME_NOT_OVER, FRAME_REPEAT or one of the FRAME_*_ERROR codes
     */
    public static int UnPackFrame(List frameList, CommData commData)
    {
        // frameList holds one complete frame as Byte objects, STX through the terminator, so a
        // frame without data has 8 entries. Protocol 1 also calls setFrameOver: false for an ETB
        // frame that passed its LRC, true for any ETX frame before its LRC is checked.
        final String LRC_DEBUG_TAG = "LRC";

        if(getCommProtocol() == 0)
        {
            int index = 0;
            byte packType = 0;
            short packNum = 0;
            short datalen = 0;

            byte lrc = 0;
            List frameData = null;

            // Fewer than 2 bytes cannot hold STX and a type.
            if(frameList.size() < 2)
                return FRAME_LENGTH_ERROR;
            if(STX != (Byte)frameList.get(index++))
                return FRAME_STX_ERROR;
            packType = (Byte)frameList.get(index++);

            // Only D, P, A, C, S, M and N are known types.
            if('D' != packType && 'P' != packType && 'A' != packType && 'C' != packType && 'S' != packType && 'M' != packType && 'N' != packType)
            {
                return FRAME_TYPE_ERROR;
            }
            lrc = (byte)(lrc ^ packType);
            int size = frameList.size();

            // 8 bytes is the smallest frame: STX, type, two number bytes, two length bytes, LRC
            // and terminator.
            if(size < 8)
            {
                if(packType == 'M')
                    return FRAME_IGNORE_ERROR;
                return FRAME_LENGTH_ERROR;
            }

            lrc = (byte)(lrc ^ (Byte)frameList.get(index));
            // In protocol 0 the number bytes only enter the LRC; the number is not compared with
            // any counter.
            packNum = (short)(((Byte)frameList.get(index++)) << 8);
            lrc = (byte)(lrc ^ (Byte)frameList.get(index));
            packNum |= (((Byte)frameList.get(index++)) & 0xff);

            lrc = (byte)(lrc ^ (Byte)frameList.get(index));
            datalen = (short)(((Byte)frameList.get(index++)) << 8);
            lrc = (byte)(lrc ^ (Byte)frameList.get(index));
            datalen |= (((Byte)frameList.get(index++)) & 0xff);

            Log.d(DEBUG_TAG, "length" + datalen);

            // command, cancel, shutdown and NAK frames carry no data
            if(('A' == packType || 'C' == packType || 'S' == packType || 'N' == packType))
            {
                // ACK, cancel, shutdown and NAK frames must declare length 0 or the frame is
                // rejected as FRAME_LENGTH_ERROR.
                if(datalen != 0)
                {
                    if(packType == 'M')
                    {
                        Log.e(DEBUG_TAG, "type is MESSAGE,ignore the error");
                        return FRAME_IGNORE_ERROR;
                    }
                    return FRAME_LENGTH_ERROR;
                }
            }
            else
            {
                // D, P and M frames must declare exactly the bytes between the 6-byte header and
                // the 2 trailer bytes: a 13-entry list must declare 5.
                if(datalen != frameList.size() - 8)
                {
                    if(packType == 'M')
                    {
                        Log.e(DEBUG_TAG, "type is MESSAGE,ignore the error");
                        return FRAME_IGNORE_ERROR;
                    }
                    Log.d(DEBUG_TAG, "PACKLIST SIZE=" + frameList.size() + "Length=" + datalen);
                    return FRAME_LENGTH_ERROR;
                }
            }

            frameData = new ArrayList();

            // Copies datalen bytes after the header while folding them into the LRC, leaving index
            // on the LRC byte, with ETX right after it.
            for(int _len = datalen; _len > 0; _len--)
            {
                lrc ^= (Byte)frameList.get(index);
                frameData.add((Byte)frameList.get(index++));
            }

            if(lrc != ((Byte)frameList.get(index++)).byteValue())
            {
                if(packType == 'M')
                {
                    Log.e(DEBUG_TAG, "type is MESSAGE,ignore the error");
                    return FRAME_IGNORE_ERROR;
                }
                return FRAME_LRC_ERROR;
            }

            if(ETX != ((Byte)frameList.get(index++)).byteValue())
            {
                if(packType == 'M')
                {
                    Log.e(DEBUG_TAG, "type is MESSAGE,ignore the error");
                    return FRAME_IGNORE_ERROR;
                }
                return FRAME_ETX_ERROR;
            }

            // D, P and M frames hand their data to commData; the other types set it to null.
            if(packType == 'D')
            {
                Log.d(DEBUG_TAG, "Receive Data");
                commData.setType(packType);
                commData.setData(frameData);
            }
            else if(packType == 'C')
            {
                Log.d(DEBUG_TAG, "Receive Cancel");
                commData.setType(packType);
                commData.setData(null);
            }
            else if(packType == 'S')
            {
                Log.d(DEBUG_TAG, "Receive ShutDown");
                commData.setType(packType);
                commData.setData(null);
            }
            else if(packType == 'A' || packType == 'N')
            {
                Log.d(DEBUG_TAG, "Receive Command or NAK");
                commData.setType(packType);
                commData.setData(null);
            }
            else if(packType == 'P')
            {
                Log.d(DEBUG_TAG, "Receive Paramater");
                commData.setType(packType);
                commData.setData(frameData);
            }
            else if(packType == 'M')
            {
                Log.d(DEBUG_TAG, "Receive Message");
                commData.setType(packType);
                commData.setData(frameData);
            }
            else
            {
                commData.setType(packType);
                commData.setData(frameData);
            }
        }
        else if(getCommProtocol() == 1)
        {
            int currentIndex = 0;
            byte packType = 0;
            int packNum = 0;
            int tempPackNum = 0;
            short datalen = 0;

            byte lrc = 0;
            List frameData = null;
            CommFrame commFrame = null;
            // flowFlag stays true while the frame number is acceptable; tempPackNum is the counter
            // value stored once the frame has also passed its LRC check.
            boolean flowFlag = true;

            int actionFlag = 0; //1:更新发送帧号   2:更新接收帧号  3:重复帧

            if(frameList.size() < 2)
            {
                Log.e("WAV2CMD", "Unpack FRAME_LENGTH_ERROR");
                return FRAME_LENGTH_ERROR;
            }
            commFrame = new CommFrame();
            if(STX != (Byte)frameList.get(currentIndex++))
            {
                Log.e("WAV2CMD", "Unpack FRAME_STX_ERROR");
                return FRAME_STX_ERROR;
            }
            commFrame.setSTX(STX);
            packType = (Byte)frameList.get(currentIndex++);

            if('D' != packType && 'P' != packType && 'A' != packType && 'C' != packType && 'S' != packType && 'M' != packType && 'N' != packType)
            {
                Log.e("WAV2CMD", "Unpack FRAME_TYPE_ERROR");
                return FRAME_TYPE_ERROR;
            }

            commFrame.setFrameType(packType);

            if(frameList.size() < 8)
            {
                if(packType == 'M')
                {
                    Log.e("WAV2CMD", "Unpack FRAME_IGNORE_ERROR");
                    return FRAME_IGNORE_ERROR;
                }
                Log.e("WAV2CMD", "Unpack FRAME_TYPE_ERROR [2]");
                return FRAME_LENGTH_ERROR;
            }

            // The number is built as an unsigned value 0..65535; the 0xff00 mask drops the sign
            // extension of the high byte.
            packNum = (((Byte)frameList.get(currentIndex++)) << 8) & 0xff00;
            packNum |= (((Byte)frameList.get(currentIndex++)) & 0xff);			
            Log.e("FRAMEUTIL","current FrameNumber:"+ packNum +" expect FrameNumber:"+getRecvFrameNumber());
            // An ACK one above the send number is accepted and becomes the new send number; the
            // short cast handles wrap, so with send number 65535 an ACK numbered 0 gives
            // (short)-65535 = 1 and is accepted. An ACK equal to the send number is a repeat; any
            // other is rejected.
            if('A' == packType)
            {
                if((short)(packNum - getSendFrameNumber())==1)
                {
                    actionFlag = 1;
                    tempPackNum = (short)packNum;
                }
                else if((short)(getSendFrameNumber() - packNum)==0)
                {
                    flowFlag = false;
                    actionFlag = 3;
                    Log.e("FRAMEUTIL", "\u93ba\u30e6\u6579\u95b2\u5d85\u5f42\u6434\u65c2\u74df\u752f\ufffd..\u93ba\u30e6\u6579\u9352\u626e\u6b91 frame = " + packNum + " \u6dc7\u6fc6\u74e8\u9428\u5246endframe = " + getSendFrameNumber());
                }
                else
                {
                    flowFlag = false;
                    Log.e("FRAMEUTIL", "\u93ba\u30e6\u6579\u95bf\u6b12\ue1e4\u6434\u65c2\u74df\u752f\ufffd..\u93ba\u30e6\u6579\u9352\u626e\u6b91 frame = " + packNum + " \u6dc7\u6fc6\u74e8\u9428\u5246endframe = " + getSendFrameNumber());
                }
            }
            else if('D' == packType)
            {
                // While no DATA frame has been accepted any number is taken; after that the number
                // must equal the receive number, and one below it is a repeat. Example: receive
                // number 20 accepts 20 (then expects 21), reports 19 as a repeat and rejects 25
                // with actionFlag 0.
                if(bHavnotRecvDataFlag)
                {
                    actionFlag = 2;
                    tempPackNum = (short)(packNum+1);
                }
                else if((short)(packNum - getRecvFrameNumber())==0)
                {
                    actionFlag = 2;
                    tempPackNum = (short)(packNum+1);
                }
                else if((short)(getRecvFrameNumber() - packNum)==1)
                {
                    flowFlag = false;
                    Log.e("FRAMEUTIL", "\u93ba\u30e6\u6579DATA\u95b2\u5d85\u5f42\u752f\ufffd..\u93ba\u30e6\u6579\u9352\u626e\u6b91 frame = " + packNum + " \u6dc7\u6fc6\u74e8\u9428\u5245ecvframe = " + getRecvFrameNumber());
                    actionFlag = 3;
                }
                else
                {
                    Log.e("FRAMEUTIL", "\u93ba\u30e6\u6579DATA\u752f\u0447\u654a\u7487\ufffd..\u93ba\u30e6\u6579\u9352\u626e\u6b91 frame = " + packNum + " \u6dc7\u6fc6\u74e8\u9428\u5245ecvframe = " + getRecvFrameNumber());
                    flowFlag = false;
                }
            }
            else if('P' == packType)
            {
                // Parameter frames are always taken as in order; they move the send number up by
                // one without looking at packNum.
                actionFlag = 1;
                tempPackNum = (short)(getSendFrameNumber() + 1);
            }
            else
            {
                // C, S, N and M frames are not number-checked and change no counter.
                Log.e("FRAMEUTIL", "\u93ba\u30e6\u6579\u934f\u6735\u7cac\u7eeb\u8bf2\u7037\u6d93\u5d85\u57bd\u93c2\ufffd..\u93ba\u30e6\u6579frame = " + packNum + " \u6dc7\u6fc6\u74e8recvframe = " + getRecvFrameNumber() + " \u6dc7\u6fc6\u74e8sendframe = " + getSendFrameNumber());
            }
			commFrame.setFrameNumber(packNum);
            // datalen is a signed short, so a length with the high bit set is negative and fails
            // both checks below.
            datalen = (short)(((Byte)frameList.get(currentIndex++)) << 8);
            datalen |= (((Byte)frameList.get(currentIndex++)) & 0xff);

            Log.d(DEBUG_TAG, "length" + datalen);

            // command, cancel, shutdown and NAK frames carry no data
            if(('A' == packType || 'C' == packType || 'S' == packType || 'N' == packType))
            {
                if(datalen != 0)
                {
                    if(packType == 'M')
                    {
                        return FRAME_IGNORE_ERROR;
                    }
                    return FRAME_LENGTH_ERROR;
                }
            }
            else
            {
                if(datalen != frameList.size() - 8)
                {
                    Log.d(DEBUG_TAG, "PACKLIST SIZE=" + frameList.size() + "Length=" + datalen);
                    if(packType == 'M')
                    {
                        return FRAME_IGNORE_ERROR;
                    }
                    return FRAME_LENGTH_ERROR;
                }
            }
            commFrame.setFrameLength(datalen);
            frameData = new ArrayList();

            // Only the bytes are copied here; which LRC they must match depends on whether the
            // frame ends with ETB or ETX.
            for(int index = datalen; index > 0; index--,currentIndex++)
            {
                frameData.add((Byte)frameList.get(currentIndex));
            }

            commFrame.setFrameData(frameData);
            // compareLRC is the received LRC byte, reused by every check below.
            byte compareLRC = ((Byte)frameList.get(currentIndex++)).byteValue();
            commFrame.setFrameLRC(compareLRC);

            // Protocol 1 accepts either ETB or ETX as terminator.
            if(!(ETB == ((Byte)frameList.get(currentIndex)).byteValue()) && !(ETX == ((Byte)frameList.get(currentIndex)).byteValue()))
            {
                if(packType == 'M')
                {
                    return FRAME_IGNORE_ERROR;
                }
                return FRAME_ETX_ERROR;
            }

            commFrame.setETX((Byte)frameList.get(currentIndex));

            Log.d(LRC_DEBUG_TAG, "^^^^^^^recv data^^^^^^");

            // An ETB frame's LRC covers only its own header and data, as PackFrame builds it. The
            // LRC is checked before the number, so a damaged repeat reports FRAME_LRC_ERROR, not
            // FRAME_REPEAT.
            if(ETB == ((Byte)frameList.get(currentIndex)).byteValue())
            {
                Log.d(DEBUG_TAG, "Recv Frame ETB");
                lrc = 0;
				
				List frameContentList = commFrame.getFrameData();
                lrc = (byte)(lrc ^ commFrame.getFrameType());
                lrc = (byte)(lrc ^ (byte)((commFrame.getFrameNumber() >> 8) & 0xff));
				lrc = (byte)(lrc ^ (byte)(commFrame.getFrameNumber() & 0xff));
				lrc = (byte)(lrc ^ (byte)((commFrame.getFrameLength() >> 8) & 0xff));
				lrc = (byte)(lrc ^ (byte)(commFrame.getFrameLength() & 0xff));
			
                for(int i = 0; i < frameContentList.size(); i++)
                {
                    lrc = (byte)(lrc ^ (byte)frameContentList.get(i));
                }

                if(lrc != commFrame.getFrameLRC())
                {
                    Log.e(LRC_DEBUG_TAG, "ETB LRC WRONG " + commFrame.getFrameType() + " LRC=" + lrc + ":" + commFrame.getFrameLRC());
                    return FRAME_LRC_ERROR;
                }
                Log.d(LRC_DEBUG_TAG, "ETB LRC OK" + commFrame.getFrameType() + " LRC=" + lrc + "");
                commData.setFrameOver(false);
                if(flowFlag)
                {
                    Log.e(LRC_DEBUG_TAG, "ETB Add queue");
                    separateFrameQueue.offer(commFrame);

                    // On an accepted sub-frame commData receives only this frame's data and
                    // number; the full message is assembled at ETX.
                    commData.setType(commFrame.getFrameType());
                    commData.setData(commFrame.getFrameData());
                    commData.setFrameNum(commFrame.getFrameNumber());
                    Log.e(DEBUG_TAG, "ETB \u59dd\uff47\u2018");
                    // Counters move only here, after both the LRC and the number checks passed.
                    if((actionFlag&1)==1)
                    {
                        setSendFrameNumber((short)tempPackNum);
                        Log.e(DEBUG_TAG,"\u9359\u6226\ufffd\u752f\u0443\u5f7f\u93c7\u5b58\u67ca = "+getSendFrameNumber());
                    }

                    if((actionFlag&2)==2)
                    {
                        setRecvFrameNumber((short)tempPackNum);
                        Log.e(DEBUG_TAG,"\u93ba\u30e6\u6579\u752f\u0443\u5f7f\u93c7\u5b58\u67ca = "+getRecvFrameNumber());
                    }

                    // The first accepted DATA frame clears the flag, so later DATA frames must
                    // follow the receive number.
                    if('D' == packType && bHavnotRecvDataFlag)
                    {
                        bHavnotRecvDataFlag = false;
                        subFrameBeginNum = (short)packNum;
                        Log.e(DEBUG_TAG, "\u95b2\u5d87\u7586\u68e3\u6827\u629a  = " + subFrameBeginNum);
                    }
                    
                    return FRAME_NOT_OVER;
                }
                else
                {
                    // A rejected sub-frame is not queued and changes no counter.
                    if(actionFlag==3)
                    {
                        return FRAME_REPEAT;
                    }
                    Log.e(DEBUG_TAG, "FrameNumber is Wrong");
                    return FRAME_NUMBER_ERROR;
                }
            }
            else
            {
                Log.d(DEBUG_TAG, "Recv Frame ETX");

                // The frame-over flag is set before the LRC check, so it stays true even when the
                // method then returns an error.
                commData.setFrameOver(true);

                if(flowFlag)
                {
                    List commDataList = new ArrayList();
                    int byteSize = 0;
                    boolean addLRCFlag = true;

                    Log.e(LRC_DEBUG_TAG, "ETB num = " + separateFrameQueue.size());
                    // join the queued ETB frames; the LRC starts with the type and number of the first one
                    for(Iterator it = separateFrameQueue.iterator(); it.hasNext();)
                    {
                        // Queued frames whose type differs from this ETX frame are skipped, both
                        // for the data and for the LRC seed. The first kept frame seeds the LRC
                        // with its type and number, matching the first number PackFrame puts into
                        // the last frame's LRC.
                        CommFrame comFrame = (CommFrame)it.next();
                        if(comFrame.getFrameData() != null)
                        {
                            if(comFrame.getFrameType() == commFrame.getFrameType())
                            {
                                commDataList.addAll(comFrame.getFrameData());
                            }
                            else
                            {
                                Log.e(LRC_DEBUG_TAG, "\u9359\u6220\u5e47\u6d93\u5d85\u6093TYPE \u951b\ufffd" + commFrame.getFrameType() + " frameType = " + comFrame.getFrameType());
                                continue;
                            }
                        }

                        if(addLRCFlag)
                        {
                            addLRCFlag = false;
                            lrc = 0;
                            lrc ^= comFrame.getFrameType();
                            lrc ^= (byte)((comFrame.getFrameNumber() >> 8) & 0xFF);
                            lrc ^= (byte)(comFrame.getFrameNumber() & 0xFF);
                        }
                    }

                    // This frame's data goes last, after the queued chunks in arrival order.
                    if(commFrame.getFrameData() != null)
                        commDataList.addAll(commFrame.getFrameData());

                    // With no usable queued frame the seed comes from this frame, so a
                    // single-frame message is checked over its own type and number.
                    if(addLRCFlag)
                    {
                        lrc = 0;
                        lrc ^= commFrame.getFrameType();
                        lrc ^= (byte)((commFrame.getFrameNumber() >> 8) & 0xFF);
                        lrc ^= (byte)(commFrame.getFrameNumber() & 0xFF);
                    }
                    // The total length enters as two bytes. Example: queued chunks of 100 and 100
                    // plus 50 here give 250 = 0x00FA, folding in 0x00 and 0xFA.
                    byteSize = commDataList.size();
                    lrc ^= (byte)((byteSize >> 8) & 0xFF);
                    lrc ^= (byte)(byteSize & 0xFF);
                    Log.e(DEBUG_TAG, "All Frame Size" + byteSize);

                    for(int i = 0; i < byteSize; i++)
                    {
                        lrc = (byte)(lrc ^ ((Byte)commDataList.get(i)).byteValue());
                    }

                    Log.d(DEBUG_TAG, "clacLRC:" + lrc + " compareLRC:" + compareLRC);
                    if(lrc == compareLRC)
                    {
                        Log.e(LRC_DEBUG_TAG, "Clear Frame Queue");
                        Log.e(DEBUG_TAG, "ETX \u59dd\uff47\u2018");
                        // On a match the queue is cleared and commData gets the joined data; the
                        // counters then move as for an ETB frame.
                        separateFrameQueue.clear();
                        commData.setType(commFrame.getFrameType());
                        commData.setData(commDataList);

                        if((actionFlag&1)==1)
                        {
                            setSendFrameNumber((short)tempPackNum);
                            Log.e(DEBUG_TAG,"\u9359\u6226\ufffd\u752f\u0443\u5f7f\u93c7\u5b58\u67ca = "+getSendFrameNumber());
                        }

                        if((actionFlag&2)==2)
                        {
                            setRecvFrameNumber((short)tempPackNum);
                            Log.e(DEBUG_TAG,"\u93ba\u30e6\u6579\u752f\u0443\u5f7f\u93c7\u5b58\u67ca = "+getRecvFrameNumber());
                        }

                        if('D' == packType && bHavnotRecvDataFlag)
                        {
                            bHavnotRecvDataFlag = false;
						    subFrameBeginNum = (short)packNum;
                            Log.e(DEBUG_TAG, "\u95b2\u5d87\u7586\u68e3\u6827\u629a  = " + subFrameBeginNum);
                        }

                        Log.d(LRC_DEBUG_TAG, "ETX LRC OK " + commFrame.getFrameType() + " LRC = " + lrc);
                        return SUCCESS;
                    }
                    else
                    {
                        // On a mismatch the queue is left as it is.
                        Log.e(LRC_DEBUG_TAG, "ETX LRC WRONG " + commFrame.getFrameType());
                        if(packType == 'M')
                        {
                            return FRAME_IGNORE_ERROR;
                        }
                        return FRAME_LRC_ERROR;
                    }
                }
                else
                {
                    Log.e(DEBUG_TAG, "FrameNumber is Wrong");

                    // A rejected or repeated ETX frame is checked against its own LRC only, as a
                    // lone frame.
                    lrc = 0;
					lrc ^= commFrame.getFrameType();
                    lrc ^= (byte)((commFrame.getFrameNumber() >> 8) & 0xFF);
                    lrc ^= (byte)(commFrame.getFrameNumber() & 0xFF);
					lrc = (byte)(lrc ^ (byte)((commFrame.getFrameLength() >> 8) & 0xff));
				    lrc = (byte)(lrc ^ (byte)(commFrame.getFrameLength() & 0xff));
                    if(commFrame.getFrameData() != null)
                    {
                        for(int i = 0; i < commFrame.getFrameData().size(); i++)
                        {
                            lrc = (byte)(lrc ^ ((Byte)commFrame.getFrameData().get(i)).byteValue());
                        }
                    }

                    if(lrc == compareLRC)
                    {
                        int retCode = 0;
                        // A repeat returns FRAME_REPEAT with no counter change.
                        if(actionFlag==3)
                        { 
                            retCode = FRAME_REPEAT;
                        }
                        else
                        {
                            Log.e(DEBUG_TAG, "ETX \u752f\u0443\u5f7f\u95bf\u6b12\ue1e4\u951b\u5c7c\u7c9b\u9412\u79a8UCCESS");
                            // For a rejected number actionFlag is 0 and the first-data flag is
                            // already false, so these updates change nothing and the frame is
                            // still returned as SUCCESS with its data.
                            if((actionFlag&1)==1)
                            {
                                setSendFrameNumber((short)tempPackNum);
                                Log.e(DEBUG_TAG,"\u9359\u6226\ufffd\u752f\u0443\u5f7f\u93c7\u5b58\u67ca = "+getSendFrameNumber());
                            }

                            if((actionFlag&2)==2)
                            {
                                setRecvFrameNumber((short)tempPackNum);
                                Log.e(DEBUG_TAG,"\u93ba\u30e6\u6579\u752f\u0443\u5f7f\u93c7\u5b58\u67ca = "+getRecvFrameNumber());
                            }

                            if('D' == packType && bHavnotRecvDataFlag)
                            {
                                bHavnotRecvDataFlag = false;
                                subFrameBeginNum = (short)packNum;
                                Log.e(DEBUG_TAG, "\u95b2\u5d87\u7586\u68e3\u6827\u629a  = " + subFrameBeginNum);
                            }
                            retCode = SUCCESS;
                        }
                        Log.d(LRC_DEBUG_TAG, " - ETX LRC OK " + commFrame.getFrameType() + " LRC = " + lrc);
                        Log.e(LRC_DEBUG_TAG, "Clear Frame Queue");
                        // Both outcomes clear the queue, so sub-frames gathered before this frame
                        // are dropped.
                        separateFrameQueue.clear();
                        commData.setType(commFrame.getFrameType());
                        commData.setData(commFrame.getFrameData());
                        commData.setFrameNum(commFrame.getFrameNumber());
                        return retCode;
                    }
                    else
                    {
                        Log.e(LRC_DEBUG_TAG, " - ETX LRC FAIL " + commFrame.getFrameType());
                        if(packType == 'M')
                        {
                            return FRAME_IGNORE_ERROR;
                        }
                        return FRAME_LRC_ERROR;
                    }
                }
            }
        }
        else
        {
            // Reached for any commProtocol other than 0 or 1.
            return FRAME_PROTOCOL_ERROR;
        }
        // Only protocol 0 reaches here, after filling commData.
        return SUCCESS;
    }

    /**
     * Packs a single Bluetooth frame and advances the send frame number.
     * 
     * @param data frame type and data
     * @return the frame, or null for an unknown type
     */
    public static CommFrame PackBluetoothFrame(CommData data)
    {
        // Unlike PackFrame, the frame takes the current send number and the number advances by 8
        // only afterwards; data is never split and no extension list is attached.
        byte type = data.getType();
        short dataLength = 0;
        byte lrc = 0;

        if(type == 'D')
        {
            if(data.getData() != null)
                dataLength = (short)data.getData().size();
            Log.d(DEBUG_TAG, "PackFrame DATA Length=" + dataLength);
        }
        else if(type == 'S')
        {
            dataLength = 0;
            Log.d(DEBUG_TAG, "PackFrame ShutDown");
        }
        else if(type == 'C')
        {
            dataLength = 0;
            Log.d(DEBUG_TAG, "PackFrame Cancel");
        }
        else if(type == 'A')
        {
            dataLength = 0;
            Log.d(DEBUG_TAG, "PackFrame Command");
        }
        else if(type == 'N')
        {
            dataLength = 0;
            Log.d(DEBUG_TAG, "PackFrame NAK");
        }
        else if(type == 'P')
        {
            if(data.getData() != null)
                dataLength = (short)data.getData().size();
            Log.d(DEBUG_TAG, "PackFrame Paramater Lenght=" + dataLength);
        }
        else
        {
            return null;
        }

        // Same LRC rule as PackFrame: type, both number bytes, both length bytes and the data
        // bytes.
        lrc = (byte)(lrc ^ type);
        lrc = (byte)(lrc ^ (byte)(getSendFrameNumber() >> 8 &0xff));
        lrc = (byte)(lrc ^ (byte)(getSendFrameNumber()& 0xff));
        lrc = (byte)(lrc ^ (byte)(dataLength >> 8 &0xff));
        lrc = (byte)(lrc ^ (byte)(dataLength & 0xff));

        // dataLength stays 0 for types other than D and P, so their data is not read here.
        for(int i = 0; i < dataLength; i++)
            lrc = (byte)(lrc ^ (byte)data.getData().get(i));

        CommFrame frame = new CommFrame();
        frame.setSTX(STX); // STX

        frame.setFrameType(type);
        frame.setFrameNumber(getSendFrameNumber());

        if(data.getData() != null)
            frame.setFrameLength((short)data.getData().size());
        else
            frame.setFrameLength((short)0);

        frame.setFrameData(data.getData());
        frame.setFrameLRC(lrc);
        frame.setETX(ETX);
        frame.setFrameExtension(null);

        // The short sum wraps: 65528 gives -8 + 8 = 0, and 32760 gives -32768, which the setter
        // stores as 32768.
        short sendFrameNumber_this = (short)getSendFrameNumber();
        Log.d(DEBUG_TAG, "sendFrameNumber_this=" + sendFrameNumber_this);
        short sendFrameNumber_next = (short)(sendFrameNumber_this + FRAME_NUMBER_INCRESE_FACTOR);
        Log.d(DEBUG_TAG, "sendFrameNumber_next=" + sendFrameNumber_next);
        if(sendFrameNumber_next == 0)
            setSendFrameNumber((short)0);
        else
            setSendFrameNumber(sendFrameNumber_next);

        return frame;
    }

    /**
     * Reads one frame into inBuf, polling available() every 10 ms until timeOut milliseconds pass
     * or inBytes bytes have been read. The first read takes whatever has arrived and must hold the
     * 6 header bytes; the length field then fixes how many more bytes to wait for. Returns header
     * plus body bytes stored, 0 for a short header or bad length, and fewer than the frame on
     * timeout.
     */
    public static int bluetoothReadMsg(InputStream inputStream, byte[] inBuf, int inBytes,int timeOut)
    {
        /*
         * frame layout:
         * STX(1) | TYPE(1) | NUMBER(2) | LENGTH(2) | DATA | LRC(1) | ETX(1)
         */
        long startTime = System.currentTimeMillis();
        // Sized by the initial inBytes, so the first read can take the whole frame and more.
        byte framHeadBuf[] = new byte[inBytes];
        int readInByte = 0;
        int headLen = 0;
        int headEnd = 0;
        boolean isSplitFrame=false;
        int totalFrameLen=0;
        Log.i("FRAMEUTIL", "bluetoothReadMsg read...");

        try
        {
        	// 先读包头，取得实际帧长，然后判断是否需要继续接收
            while(((System.currentTimeMillis() - startTime) < timeOut) && (readInByte < inBytes))
            {
                int len = inputStream.available();

                if(len != 0)
                {
                    // headEnd 0 means the header has not been parsed; it is parsed only once per
                    // call.
                    if(headEnd == 0)
                    {
                        headLen = inputStream.read(framHeadBuf);
                        // read returns -1 at end of stream, which also lands here and gives 0.
                        if(headLen < 6)
                        {
                            Log.i("FRAMEUTIL", "head length is less than 6");            		
                            return 0;
                        }

                        int length = 0;			
                        // The length is a big-endian signed 16-bit value from bytes 4 and 5, e.g.
                        // 0x00 0x0A gives 10; a set high bit makes it negative and it is rejected
                        // below.
                        length = (short)(framHeadBuf[4] << 8);
                        length |= (framHeadBuf[5] & 0xff);
                        Log.i("FRAMEUTIL", "framHeadBuf--recv len="+headLen+",frameLength="+length);

                        // The whole frame, length plus 8 bytes, must fit in inBuf.
                        if(length < 0 || length + 8 > inBuf.length)
                        {
                            Log.i("FRAMEUTIL", "frame length out of range");
                            return 0;
                        }

                        // The 6 header bytes always go to the start of inBuf; without extra bytes
                        // in the first read, the body then goes from offset 6.
                        System.arraycopy(framHeadBuf, 0, inBuf, 0, 6);

                        // Data, LRC and ETX follow the 6 header bytes; bytes already read past the
                        // header are taken off. Example: length 10 with a 6-byte first read gives
                        // 12 more bytes, 18 in all.
                        inBytes = length + 8 - headLen;
                        totalFrameLen = length + 8;
                        // The first read may already hold body bytes. If it holds the whole frame,
                        // only the frame's bytes are copied and headLen is returned; otherwise all
                        // of it is copied and later bytes go after it.
                        if(headLen > 6)
                        {
                            if(headLen >= totalFrameLen)
                            {
                                Log.i("FRAMEUTIL", "all frame in one read");
                                System.arraycopy(framHeadBuf, 0, inBuf, 0, totalFrameLen);
                                return headLen;
                            }
                            else
                            {
                                Log.i("FRAMEUTIL", "the readed data len less than frameLength+8,continue read...");
                                isSplitFrame = true;
                                System.arraycopy(framHeadBuf, 0, inBuf, 0, headLen);
                            }
                        }
                    }
                }
                else
                {
                    Thread.sleep(10);
                }
                // After the header pass available() is queried again so body bytes that arrived
                // with the header are read in the same pass.
                if(headEnd == 0 && len!= 0)
                {
                    len = inputStream.available();
                    headEnd = 1;
                }

                if(len != 0)
                {
                    byte[] buffer;
                    // The read is capped at the bytes still missing, so nothing past this frame is
                    // taken from the stream.
                    if(len >= 0 && ((readInByte + len) <= inBytes))
                        buffer = new byte[len];
                    else
                        buffer = new byte[inBytes - readInByte];
                    int count = inputStream.read(buffer);
                    Log.i("FRAMEUTIL", "input.read() success,len="+count);
                    if(count != 0)
                    {
                        // 分包时接在已读的包头数据之后，否则从inBuf[6]开始
                        if(isSplitFrame)
                            System.arraycopy(buffer, 0, inBuf, readInByte+headLen, count);
                        else
                            System.arraycopy(buffer, 0, inBuf, readInByte+6, count);
                        readInByte += count;
                    }
                    continue;
                }
                Thread.sleep(10);
            }
        }
        catch(IOException e)
        {
            // With no body bytes read, -1 is added to headLen, so an error before anything was
            // read returns -1.
            e.printStackTrace();
            if(readInByte == 0)
                readInByte = -1;
        }
        catch(InterruptedException e)
        {
            e.printStackTrace();
            // The interrupt status is restored and the bytes read so far are returned.
            Thread.currentThread().interrupt();
        }
        Log.i("FRAMEUTIL", "receive length:" + readInByte+headLen);	

        // Total bytes now in inBuf: header bytes plus body bytes.
        return readInByte+headLen;
    }
    
    /**
     * Reads one Bluetooth frame from the stream and parses it byte by byte.
     * 
     * @param inputStream the input stream
     * @param timeout timeout in milliseconds
     * @return the received frame type and data
     */
    public static CommData UnPackBluetoothFrame(InputStream inputStream, long timeout)
    {
        // Feeds the bytes from bluetoothReadMsg through the FrameState machine. The state, number,
        // length, data list and running LRC live outside the read loop, so a frame may arrive over
        // several reads. It returns at ETX; a bad field throws FrameParseException carrying a
        // FRAME_* code, and running out of time throws TimeoutException. Frame numbers are not
        // compared with the send or receive counters.
        short frameNumber = 0;
        short frameLength = 0;
        List frameData = new ArrayList();
        byte LRC = 0;
        CommFrame commFrame = null;

        FrameState frameState = FrameState.STX;

        try
        {
            commFrame = new CommFrame();
            long _timeout = timeout;
            long time = System.currentTimeMillis();
            while(true)
            {
                // Elapsed time is checked only between reads, and each read is itself given the
                // full timeout.
                if(System.currentTimeMillis() - time > _timeout)
                {
                    Log.d(DEBUG_TAG, "Timeout");
                    throw new TimeoutException("Unpack frame timeout");
                }

                // 65535 + 8 bytes fits the largest 16-bit length plus the 8 overhead bytes. A new
                // buffer is taken each pass; bytes carry over only through the parse state.
                byte[] b = new byte[65535 + 8];
                // A result of 0 or -1 skips the parse loop, and the outer loop reads again until
                // the timeout.
                int len = bluetoothReadMsg( inputStream, b, b.length,(int)_timeout);
                int i = 0;
                Log.d(DEBUG_TAG, "receive data");
                while(len > 0)
                {
                    switch(frameState)
                    {
                        case STX:
                            Log.d(DEBUG_TAG, "STX");
                            // Any byte other than STX at the start of a frame ends parsing with an
                            // exception; no bytes are skipped to find a later STX.
                            if(b[i] != STX)
                            {
                                FrameParseException ex = new FrameParseException("STX is wrong!");
                                ex.setErrorType(FRAME_STX_ERROR);
                                throw ex;
                            }
                            else
                            {
                                frameState = FrameState.FRAMETYPE;
                                commFrame.setSTX(b[i]);
                            }
                            break;

                        case FRAMETYPE:
                            Log.d(DEBUG_TAG, "FRAMETYPE");
                            // These are the ASCII codes of P, S, A, N, M, D and C, the same types
                            // UnPackFrame accepts.
                            if(b[i] != 0x50 && b[i] != 0x53 && b[i] != 0x41 && b[i] != 0x4E && b[i] != 0x4D && b[i] != 0x44 && b[i] != 0x43)
                            {
                                FrameParseException ex = new FrameParseException("FrameType is wrong!");
                                ex.setErrorType(FRAME_TYPE_ERROR);
                                throw ex;
                            }
                            else
                            {
                                Log.d(DEBUG_TAG, "FRAMETYPE=" + b[i]);

                                LRC = (byte)(LRC ^ b[i]);

                                frameState = FrameState.FRAMENUMBER_HI;
                                commFrame.setFrameType(b[i]);

                            }
                            break;

                        case FRAMENUMBER_HI:
                            Log.d(DEBUG_TAG, "FRAMENUMBER_HI");
                            LRC = (byte)(LRC ^ b[i]);
                            frameState = FrameState.FRAMENUMBER_LO;
                            frameNumber = (short)(b[i] << 8);
                            break;
							
                        case FRAMENUMBER_LO:
                            Log.d(DEBUG_TAG, "FRAMENUMBER_LO");
                            // The high byte was shifted in first and the low byte is ORed in
                            // masked, giving a signed short, so numbers from 0x8000 up are
                            // negative and rejected. Example: 0x80 0x00 gives -32768 and
                            // FRAME_NUMBER_ERROR.
                            frameNumber |= (b[i] & 0xff);
							if(frameNumber < 0)
							{
								FrameParseException ex = new FrameParseException("FrameNumber is wrong!");
								ex.setErrorType(FRAME_NUMBER_ERROR);
								throw ex;
							}
							else
								Log.d(DEBUG_TAG, "RcvFrameNumber="+frameNumber);	
                            LRC = (byte)(LRC ^ b[i]);
                            frameState = FrameState.FRAMELENGTH_HI;
                            commFrame.setFrameNumber(frameNumber);
                            break;

                        case FRAMELENGTH_HI:
                            Log.d(DEBUG_TAG, "FRAMELENGTH_HI");
                            LRC = (byte)(LRC ^ b[i]);
                            frameState = FrameState.FRAMELENGTH_LO;
                            frameLength = (short)(b[i] << 8);
                            break;

                        case FRAMELENGTH_LO:
                            Log.d(DEBUG_TAG, "FRAMELENGTH_LO");
                            frameLength |= (b[i] & 0xff);
                            // Lengths outside 0..2048 are rejected before any data is read.
                            if(frameLength < 0 || frameLength > 2048)
                            {
                                FrameParseException ex = new FrameParseException("FrameLength is wrong!");
                                ex.setErrorType(FRAME_LENGTH_ERROR);
                                throw ex;
                            }
                            Log.d(DEBUG_TAG, "frameLength=" + frameLength);
                            LRC = (byte)(LRC ^ b[i]);
                            frameState = FrameState.FRAMEDATA;
                            commFrame.setFrameLength(frameLength);
                            break;

                        case FRAMEDATA:
                            // Each data byte is added to the LRC and the list until frameLength
                            // bytes are in; the state then moves to FRAMELRC.
                            if(frameData.size() < frameLength)
                            {
								LRC = (byte)(LRC ^ b[i]);
								frameData.add(Byte.valueOf(b[i]));
                            }
                            if(frameData.size() == frameLength)
                            {
                                Log.d(DEBUG_TAG, "FRAMEDATA");
                                commFrame.setFrameData(frameData);
                                frameState = FrameState.FRAMELRC;
                            }

                            break;

                        case FRAMELRC:
                            Log.d(DEBUG_TAG, "FRAMELRC");
							byte compareLRC = b[i];
							Log.e(DEBUG_TAG, "offset:" + i);
                            // The running LRC covers type, number, length and data; the received
                            // LRC byte itself is not folded in.
                            if(LRC != compareLRC)
                            {
                                FrameParseException ex = new FrameParseException("FrameLRC is wrong! calcLRC:" + LRC + " compareLRC:" + compareLRC);
                                ex.setErrorType(FRAME_LRC_ERROR);
                                throw ex;
                            }
                            else
                            {
                                frameState = FrameState.FRAMEETX;
                                commFrame.setFrameLRC(compareLRC);
                            }
                            break;

                        case FRAMEETX:
                            Log.d(DEBUG_TAG, "FRAMEETX");
                            if(b[i] != ETX)
                            {
                                FrameParseException ex = new FrameParseException("ETX is wrong!");
                                ex.setErrorType(FRAME_ETX_ERROR);
                                throw ex;
                            }
                            else
                            {
                                commFrame.setETX(b[i]);
                                // Any bytes left in b after ETX are dropped.
                                CommData cata = new CommData(commFrame.getFrameType(), commFrame.getFrameData());
                                cata.setFrameNum(commFrame.getFrameNumber());
                                return cata;
                            }
                        default:
                            break;
                    }

                    // an empty frame reads its LRC from the same byte that ended the data state
                    if((frameState == FrameState.FRAMELRC) && (frameLength == 0))
                    {}
                    else
                    {
                        // i and len move together, so the loop stops when this read's bytes run
                        // out and the next read continues in the same state.
                        i++;
                        len--;
                    }
                }

            }
        }
        catch(Throwable t)
        {
            // rethrow without declaring the checked exceptions
            throw FrameUtil.<RuntimeException>sneakyThrow(t);
        }
    }

    /**
     * Converts frame bytes to a bit stream. Each byte becomes a start bit (0),
     * 8 data bits (lowest first), a parity bit and a stop bit (1).
     *
     * @param frames
     */
    public static BitSet Frame2Bit(List frames)
    {
        // Bits land at 11k..11k+10 for byte k: start 0, data bits lowest first, parity, stop 1.
        // The parity bit is 1 when the byte has an odd number of 1 bits. Example: 0x03 gives
        // 0,1,1,0,0,0,0,0,0,0,1. Since every stop bit is set, length() of the result is 11 times
        // the byte count, and an empty list gives an empty BitSet.
        BitSet bitSet = new BitSet();
        Byte frame = new Byte((byte)0);
        int bitSetIndex = 0;
        int frameOneCount = 0;
        for(int frameIndex = 0; frameIndex < frames.size(); frameIndex++)
        {
            frame = (Byte)frames.get(frameIndex);
            // start
            bitSet.set(bitSetIndex, false);

            // 8 bits
            for(int b = 0; b < 8; b++)
            {
                bitSetIndex++;
                // For bit 7 the mask is negative as a byte, but the test is only against zero, so
                // negative bytes still give the right bits.
                byte rootByte = (byte)(frame & (byte)(1 << b));
                if(rootByte != 0)
                {
                    bitSet.set(bitSetIndex, true);
                    frameOneCount++;
                }
                else
                    bitSet.set(bitSetIndex, false);
            }

            // parity
            bitSetIndex++;
            if(frameOneCount % 2 == 0)
                bitSet.set(bitSetIndex, false);
            else
                bitSet.set(bitSetIndex, true);

            frameOneCount = 0; //一个byte转换完毕

            // stop 1=stop
            bitSetIndex++;
            bitSet.set(bitSetIndex, true);

            bitSetIndex++;
        }

        return bitSet;
    }

    /**
     * Restores frame bytes from bit data, 11 bits per byte. Trailing bits that
     * do not fill a whole unit are ignored.
     *
     * @param bitset
     */
    public static int Bit2Frame(int[] bitset,int len, List frames)
    {
        // The first len entries of bitset are used, so len must not exceed its length. Each unit
        // is checked as Frame2Bit builds it: start 0, parity equal to the count of ones mod 2,
        // stop 1; a data position counts as 1 only when it holds exactly 1.
        byte frame = 0x00;
        int frameOneCount = 0;
        int bitSetIndex = 0;
        int errorCode = 0;

        int[] temp_inData = new int[11];

        int dataLen = len;
        
        // len is cut down to whole 11-bit units; fewer than 11 bits leave 0 and give
        // BIT_LENGTH_ERROR. Example: 25 bits decode 2 bytes and ignore the last 3.
        if(dataLen%11 != 0)
        	dataLen = dataLen-dataLen%11;
        
        if(dataLen!=0 && (dataLen%11 == 0))
        {
            for(bitSetIndex = 0; bitSetIndex < dataLen; bitSetIndex+=11)
            {
                System.arraycopy(bitset, bitSetIndex, temp_inData, 0, 11);
                int errorType = 0; //为0时则成功转换一个byte到frame的过程无错误
                for(int i = 0; i < temp_inData.length; i++)
                {
                    // 一个byte开始的start必须为0
                    if(i == 0)
                    {
                        if(temp_inData[i] != 0)
                        {
                            errorType = BIT_STX_ERROR;
                            break;
                        }
                        continue;
                    }

                    // 一个byte的校验位
                    if(i == 9)
                    {
                        // frameOneCount counts the ones in positions 1..8, all seen before
                        // position 9. Example: 3 ones require a parity bit of 1.
                        if(((frameOneCount % 2) == 0 && temp_inData[i] != 0) || ((frameOneCount % 2) == 1 && temp_inData[i] == 0))
                        {
                            errorType = BIT_LRC_ERROR;
                            break;
                        }
                        continue;
                    }

                    // 一个byte的stop必须为1
                    if(i == 10)
                    {
                        if(temp_inData[i] != 1)
                        {
                            errorType = BIT_ETX_ERROR;
                        }
                        break;
                    }

                    if(temp_inData[i] == 1)
                    {
                        frameOneCount++;
                        // Data position i sets bit i - 1 of the byte, lowest first; position 8
                        // sets the sign bit.
                        frame |= (1 << (i - 1));
                    }
                }

                if(errorType == 0)
                {
                    frames.add(frame);
                    frame = 0;
                    frameOneCount = 0;
                }
                else
                {
                    // errorCode holds the BIT_* code. Decoding stops at the first bad unit, and
                    // the bytes before it stay in frames.
                    errorCode = errorType;
                    break;
                }
            }
            
            if(errorCode!= 0)
            {
                Log.e(DEBUG_TAG,"BIT2FRAME FAILED:"+errorCode+" "+bitSetIndex);  
                // bitSetIndex is where the failing unit starts; a failure in one of the first five
                // units (starting at 0, 11, 22, 33 or 44) is reported as FRAME_IGNORE_ERROR, later
                // ones keep their BIT_* code. Example: a bad third unit starts at 22 and gives
                // FRAME_IGNORE_ERROR.
                if(bitSetIndex<50)
                    errorCode = FRAME_IGNORE_ERROR;
            }

            // 0 means every unit decoded.
            return errorCode;
        }
        return BIT_LENGTH_ERROR;
    }

    /**
     * Restores frame bytes from a string of '0' and '1', 11 bits per byte.
     * Trailing bits that do not fill a whole unit are ignored.
     *
     * @param bitset
     */
    public static int Bit2Frame(String bitset, List frames)
    {
        // Same unit layout as the int-array version, but any error returns at once with its BIT_*
        // code, the bytes decoded before it stay in frames, and no FRAME_IGNORE_ERROR mapping is
        // done.
        BitSet bitSet = new BitSet();
        byte frameByte = 0x00;
        int frameOneCount = 0;

        int dataLen = bitset.length();

        // Characters past the last whole unit are cut off first, so a bad character there is never
        // seen; 23 characters keep 22.
        if(dataLen%11 != 0)
        	bitset = bitset.substring(0,bitset.length()-dataLen%11);
        
        if(bitset.length()!=0 && (bitset.length()%11 == 0))
        {
            // Every kept character must be '0' or '1'; anything else fails before any byte is
            // decoded.
            for(int i = 0; i < bitset.length(); i++)
            {
                if(bitset.charAt(i) == '1')
                    bitSet.set(i, true);
                else if(bitset.charAt(i) == '0')
                    bitSet.set(i, false);
                else
                    return BIT_INVAILEDCHAR_ERROR;
            }
            for(int i = 0; i < bitset.length();)
            {
                // get(i, i + 11) returns a new 11-bit BitSet indexed from 0, so j runs over start,
                // data, parity and stop.
                BitSet byteSet = bitSet.get(i, i + 11);
                i += 11; // 一次取出10+1 bit

                for(int j = 0; j < 11; j++)
                {
                    // 一个byte开始的start必须为false
                    if(j == 0)
                    {
                        if(byteSet.get(j))
                        {
                            return BIT_STX_ERROR;
                        }
                        continue;
                    }

                    // 一个byte的校验位
                    if(j == 9)
                    {
                        if(((frameOneCount % 2) == 0 && byteSet.get(j)) || ((frameOneCount % 2) == 1 && !byteSet.get(j)))
                        {
                            return BIT_LRC_ERROR;
                        }
                        continue;
                    }
                    // 一个byte的stop是否正确
                    if(j == 10)
                    {
                        if(byteSet.get(j) == false)
                        {
                            return BIT_ETX_ERROR;
                        }
                        continue;
                    }

                    if(byteSet.get(j))
                    {
                        frameOneCount++;
                        frameByte |= (1 << (j - 1));
                    }
                }

                frames.add(frameByte);
                frameByte = 0;
                frameOneCount = 0;
                byteSet.clear();
            }
            return SUCCESS;
        }
        return BIT_LENGTH_ERROR;
    }

    /**
     * Throws the given Throwable unchanged: the cast to T is unchecked at run time, so checked
     * exceptions such as TimeoutException escape methods that do not declare them. The
     * RuntimeException return type lets callers write throw in front of the call so the compiler
     * sees the path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T)thrown;
    }
}

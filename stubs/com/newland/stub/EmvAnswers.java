/*
 * Stand-in ME-series reader, EMV answers: it stores the AIDs, CA public keys, RIDs and terminal
 * parameters it is sent, runs a plain kernel over the IC card a test inserts (insertCard) or the
 * contactless card it taps (tapCard): stage 0 reads the card and gives the first cryptogram (ARQC
 * when the context forces online or the card will not approve offline, else TC), stage 2 reads
 * the account only, the second issuance gives TC when the host answered 8A "00", and qPBOC approves
 * offline within the card's balance; a log inquiry (inner code 0x0A), IC or qPBOC, reads the card's
 * transaction log (DF77, records joined by 0x3B) that a test gives the card. Each cryptogram comes
 * with the date and time (9A, 9F21) of the device's clock (ManageAnswers). It keeps the reversal
 * data of an online transaction until the host's answer comes, and answers each request with the
 * tags it asks for (DF35); a second issuance with no transaction running is refused.
 */
package com.newland.stub;

import com.newland.me.command.emv.AidCommand;
import com.newland.me.command.emv.CaPublicKeyCommand;
import com.newland.me.command.emv.LastTransInfoCommand;
import com.newland.me.command.emv.QpbocCommand;
import com.newland.me.command.emv.SecondIssuanceCommand;
import com.newland.me.command.emv.StartTransCommand;
import com.newland.me.command.emv.TerminalConfigCommand;
import com.newland.me.command.emv.TransFlagCommand;
import com.newland.me.command.emv.TransInfoCommand;
import com.newland.mtype.module.common.emv.InfoType;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static com.newland.stub.MeDeviceStub.Answer.error;
import static com.newland.stub.MeDeviceStub.Answer.num;
import static com.newland.stub.MeDeviceStub.Answer.ok;

public class EmvAnswers implements MeDeviceStub.AnswerSet {

	/** AID (hex) to the TLV it was added with */
	public final Map<String, byte[]> aids = new LinkedHashMap<String, byte[]>();
	/** "RID:index" (hex RID) to the key TLV */
	public final Map<String, byte[]> caKeys = new LinkedHashMap<String, byte[]>();
	public final Set<String> rids = new LinkedHashSet<String>();
	public final TLVPackage terminal = new TLVPackage();
	public volatile byte[] ksn = ISOUtils.hex2byte("FFFF000011112222333344445555666677778888");

	private MeDeviceStub stub;
	private volatile Card inserted;
	private volatile Card tapped;
	private TLVPackage current;
	private byte[] reversal = new byte[0];
	private byte[] lastTrans = new byte[0];
	private int atc;

	/** an EMV card: its PAN, sequence number, expiry (YYMMDD), AID and whether it approves offline */
	public static class Card {
		final String pan, csn, expiry, aid;
		final boolean offlineApprove;
		long balance;
		final ByteArrayOutputStream log = new ByteArrayOutputStream();
		int records;

		public Card(String pan, String csn, String expiry, String aid, boolean offlineApprove, long balance) {
			this.pan = pan;
			this.csn = csn;
			this.expiry = expiry;
			this.aid = aid;
			this.offlineApprove = offlineApprove;
			this.balance = balance;
		}

		/** a record of the card's log: 9A 9F21 (yyMMddHHmmss), 9F02, 9F03, 9F1A, 5F2A, 9F4E (GBK, 20 bytes), 9C, 9F36 */
		public void log(String yyMMddHHmmss, long amount, int type, String merchant) {
			if (records++ > 0) {
				log.write(0x3B);
			}
			log.writeBytes(ISOUtils.str2bcd(yyMMddHHmmss + ISOUtils.padleft(Long.toString(amount), 12, '0'), true));
			log.writeBytes(ISOUtils.hex2byte("00000000000001560156"));
			log.writeBytes(Arrays.copyOf(merchant.getBytes(Charset.forName("GBK")), 20));
			log.write(type);
			log.writeBytes(num(records, 2));
		}
	}

	public void insertCard(Card card) {
		this.inserted = card;
	}

	public void tapCard(Card card) {
		this.tapped = card;
	}

	public long balanceOfTappedCard() {
		return tapped.balance;
	}

	@Override
	public void install(MeDeviceStub stub) {
		this.stub = stub;
		stub.addSet(this);
		stub.answer(AidCommand.class, req -> {
			byte[] data = req.field(1);
			switch (req.intField(0)) {
				case 1:
					TLVPackage tlv = new TLVPackage();
					tlv.unpack(data);
					aids.put(ISOUtils.hexString(tlv.getValue(0x9F06)), data);
					break;
				case 2:
					aids.remove(ISOUtils.hexString(data));
					break;
				case 3:
					aids.clear();
					break;
				default:
					break;
			}
			return ok(num(aids.size(), 1));
		});
		stub.answer(CaPublicKeyCommand.class, req -> {
			String rid = ISOUtils.hexString(req.field(1));
			String key = rid + ":" + req.intField(2);
			byte[] out = new byte[0];
			switch (req.intField(0)) {
				case 1:
					rids.add(rid);
					caKeys.put(key, req.field(3));
					break;
				case 2:
					caKeys.remove(key);
					break;
				case 3:
					rids.remove(rid);
					caKeys.keySet().removeIf(k -> k.startsWith(rid + ":"));
					break;
				case 4:
					rids.add(rid);
					break;
				case 5:
					caKeys.keySet().removeIf(k -> k.startsWith(rid + ":"));
					break;
				case 6:
					caKeys.clear();
					rids.clear();
					break;
				case 7:
					out = caKeys.containsKey(key) ? caKeys.get(key) : out;
					break;
				default:
					out = ISOUtils.hex2byte(String.join("", rids));
			}
			return ok(out);
		});
		stub.answer(TerminalConfigCommand.class, req -> {
			terminal.unpack(req.field(0));
			return ok();
		});
		stub.answer(StartTransCommand.class, req -> {
			TLVPackage ctx = tlv(req.field(0));
			synchronized (this) {
				current = new TLVPackage();
				Card c = inserted;
				if (c == null || !aids.containsKey(c.aid)) {
					current.append(0xDF75, num(254, 1));
					current.append(0x9F27, num(0, 1));
				} else if (ISOUtils.bytesToInt(ctx.getValue(0xDF71), 0, 1, true) == 2) {
					readCard(c, current);
					current.append(0xDF75, num(0, 1));
				} else {
					readCard(c, current);
					boolean online = ctx.getValue(0xDF72)[0] == 1 || !c.offlineApprove;
					generateAc(c, ctx, online ? 0x80 : 0x40);
					if (ctx.getValue(0xDF7C)[0] == 0x0A) {
						current.append(0xDF77, c.log.toByteArray());
					}
					if (online) {
						TLVPackage rev = new TLVPackage();
						rev.append(0xDF78, current.getValue(0xDF78));
						rev.append(0xDF79, ksn);
						reversal = rev.pack();
					}
				}
				return ok(select(current, ctx.getValue(0xDF35)));
			}
		});
		stub.answer(SecondIssuanceCommand.class, req -> {
			TLVPackage host = tlv(req.field(0));
			synchronized (this) {
				if (current == null) {
					return error("FF");
				}
				boolean approved = "00".equals(new String(host.getValue(0x8A)));
				generateAc(inserted, current, approved ? 0x40 : 0x00);
				current.append(0xDF75, num(approved ? 0 : 2, 1));
				byte[] script = host.getValue(0x71) != null || host.getValue(0x72) != null
						? ISOUtils.hex2byte("2000000000") : new byte[0];
				current.append(0xDF31, script);
				current.append(0xDF78, segments(ic55(current), script));
				lastTrans = current.pack();
				reversal = approved ? new byte[0] : reversal;
				return ok(current.pack());
			}
		});
		stub.answer(TransFlagCommand.class, req -> {
			synchronized (this) {
				if (req.intField(0) == 0 && current != null) {
					lastTrans = current.pack();
					current = null;
				}
			}
			return ok();
		});
		stub.answer(TransInfoCommand.class, req -> {
			synchronized (this) {
				return ok(current == null ? new byte[0] : select(current, req.field(0)));
			}
		});
		stub.answer(LastTransInfoCommand.class,
				req -> ok(req.intField(0) == InfoType.LastReverselInfo.ordinal() ? reversal : lastTrans));
		stub.answer(QpbocCommand.class, req -> {
			TLVPackage params = tlv(req.field(0));
			Card c = tapped;
			TLVPackage out = new TLVPackage();
			readCard(c, out);
			if (params.getValue(0xDF7C)[0] == 0x0A) {
				out.append(0xDF77, c.log.toByteArray());
				out.append(0xDF75, num(0, 1));
				return ok(select(out, params.getValue(0xDF35)));
			}
			long amount = Long.parseLong(ISOUtils.hexString(params.getValue(0x9F02)));
			boolean offline = c.offlineApprove && amount <= c.balance;
			if (offline) {
				c.balance -= amount;
			}
			synchronized (this) {
				current = out;
				generateAc(c, params, offline ? 0x40 : 0x80);
			}
			out.append(0xDF75, num(offline ? 0 : 15, 1));
			out.append(0x9F79, ISOUtils.str2bcd(ISOUtils.padleft(Long.toString(c.balance), 12, '0'), true));
			return ok(select(out, params.getValue(0xDF35)));
		});
	}

	private void readCard(Card c, TLVPackage out) {
		out.append(0x5A, ISOUtils.str2bcd(c.pan.length() % 2 == 0 ? c.pan : c.pan + "F", false));
		out.append(0x5F34, ISOUtils.str2bcd(c.csn, true));
		out.append(0x5F24, ISOUtils.str2bcd(c.expiry, true));
		String t2 = c.pan + "D" + c.expiry.substring(0, 4) + "2010000000000";
		out.append(0x57, ISOUtils.str2bcd(t2.length() % 2 == 0 ? t2 : t2 + "F", false));
		out.append(0x9F06, ISOUtils.hex2byte(c.aid));
		out.append(0x4F, ISOUtils.hex2byte(c.aid));
		out.append(0x50, "DEBIT".getBytes());
		out.append(0x9F79, ISOUtils.str2bcd(ISOUtils.padleft(Long.toString(c.balance), 12, '0'), true));
		out.append(0xDF79, ksn);
	}

	/** the card's cryptogram of the kind cid, over the amount, its ATC and a fresh number */
	private void generateAc(Card c, TLVPackage ctx, int cid) throws Exception {
		byte[] un = new byte[4];
		new Random().nextBytes(un);
		current.append(0x9F36, num(++atc, 2));
		current.append(0x9F37, un);
		current.append(0x9F27, num(cid, 1));
		String now = new SimpleDateFormat("yyMMddHHmmss").format(stub.get(ManageAnswers.class).now());
		current.append(0x9A, ISOUtils.str2bcd(now.substring(0, 6), true));
		current.append(0x9F21, ISOUtils.str2bcd(now.substring(6), true));
		current.append(0x95, new byte[5]);
		current.append(0x82, ISOUtils.hex2byte("7C00"));
		current.append(0x9F10, ISOUtils.hex2byte("07010103A00000010A01000000000000000000"));
		if (ctx.getValue(0x9F02) != null) {
			current.append(0x9F02, ctx.getValue(0x9F02));
		}
		if (ctx.getValue(0x9C) != null) {
			current.append(0x9C, ctx.getValue(0x9C));
		}
		MessageDigest sha = MessageDigest.getInstance("SHA-1");
		sha.update(c.pan.getBytes());
		sha.update(num(atc, 2));
		sha.update(un);
		current.append(0x9F26, Arrays.copyOf(sha.digest(), 8));
		current.append(0xDF75, num(0, 1));
		current.append(0xDF78, segments(ic55(current), new byte[0]));
	}

	/** the IC data the host gets (field 55): the cryptogram and what it was made over */
	private static byte[] ic55(TLVPackage t) {
		TLVPackage ic = new TLVPackage();
		for (int tag : new int[] { 0x9F26, 0x9F27, 0x9F10, 0x9F37, 0x9F36, 0x95, 0x9C, 0x9F02, 0x82 }) {
			if (t.getValue(tag) != null) {
				ic.append(tag, t.getValue(tag));
			}
		}
		return ic.pack();
	}

	/** 1-byte-length segments, as the SDK's caller splits DF78 */
	private static byte[] segments(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			out.write(p.length);
			out.write(p, 0, p.length);
		}
		return out.toByteArray();
	}

	/** the tags named in a tag list (concatenated BER tags), or all when there is none */
	private static byte[] select(TLVPackage data, byte[] tagList) {
		if (tagList == null || tagList.length == 0) {
			return data.pack();
		}
		TLVPackage out = new TLVPackage();
		for (int tag : tags(tagList)) {
			if (data.getValue(tag) != null) {
				out.append(tag, data.getValue(tag));
			}
		}
		return out.pack();
	}

	static List<Integer> tags(byte[] list) {
		List<Integer> tags = new ArrayList<Integer>();
		for (int i = 0; i < list.length; i++) {
			int tag = list[i] & 0xff;
			if ((tag & 0x1f) == 0x1f) {
				do {
					tag = (tag << 8) | (list[++i] & 0xff);
				} while ((list[i] & 0x80) != 0);
			}
			tags.add(tag);
		}
		return tags;
	}

	private static TLVPackage tlv(byte[] data) {
		TLVPackage t = new TLVPackage();
		t.unpack(data);
		return t;
	}
}

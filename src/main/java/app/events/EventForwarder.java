package app.events;

import android.content.ComponentName;

import java.io.IOException;

import r5.c01;
import r5.cm;
import r5.dc2;
import r5.dl;
import r5.dm;
import r5.ec2;
import r5.gn;
import r5.ib2;
import r5.il;
import r5.jl;
import r5.jm;
import r5.kl;
import r5.km;
import r5.mb2;
import r5.rb2;
import r5.u92;
import r5.v92;
import r5.vb2;

/**
 * The four slots are untyped and depend on the constructor used: either dispatchers for an ib2
 * source, or values that q writes into a jm builder.
 */
public final class EventForwarder implements dl, ec2, v92 {
  public final Object session;
  public Object upstreamHandler;
  public Object downstreamHandler;
  public final Object target;

  public EventForwarder(a.b_2 upstream, a.a_2 downstream, ComponentName componentName) {
    this.session = new Object();
    this.upstreamHandler = upstream;
    this.downstreamHandler = downstream;
    this.target = componentName;
  }

  /**
   * Starts with dispatchers for index 0 and no id; ensureWindow replaces them as events arrive.
   */
  public EventForwarder(ib2 source, Object obj) {
    this.target = source;
    this.upstreamHandler = ((ib2) source).c.a(0, (vb2) null);
    this.downstreamHandler = ((ib2) source).d.a(0, (vb2) null);
    this.session = obj;
  }

  // Refreshes both dispatchers when the index or the mapped id changed; false if the id cannot be mapped
  public final boolean ensureWindow(int i, vb2 id) {
    vb2 mapped;
    if (id != null) {
      // Each id is translated through the source using this session; an id that cannot be
      // translated drops the event.
      mapped = ((ib2) this.target).r(this.session, id);
      if (mapped == null) {
        return false;
      }
    } else {
      mapped = null;
    }
    dc2 upstream = (dc2) this.upstreamHandler;
    // A new dispatcher is built only when the index or mapped id changed, so repeated events reuse
    // the current one.
    if (upstream.a != i || !c01.h(upstream.b, mapped)) {
      this.upstreamHandler = ((ib2) this.target).c.a(i, mapped);
    }
    u92 downstream = (u92) this.downstreamHandler;
    if (downstream.a != i || !c01.h(downstream.b, mapped)) {
      this.downstreamHandler = ((ib2) this.target).d.a(i, mapped);
    }
    return true;
  }

  @Override
  public final void a(int i, vb2 id, mb2 info, rb2 data) {
    // Each callback forwards only to the upstream dispatcher, and only after ensureWindow has
    // aligned it.
    if (ensureWindow(i, id)) {
      ((dc2) this.upstreamHandler).d(info, data);
    }
  }

  @Override
  public final void b(int i, vb2 id, mb2 info, rb2 data) {
    if (ensureWindow(i, id)) {
      ((dc2) this.upstreamHandler).f(info, data);
    }
  }

  @Override
  public final void c(int i, vb2 id, mb2 info, rb2 data) {
    if (ensureWindow(i, id)) {
      ((dc2) this.upstreamHandler).c(info, data);
    }
  }

  @Override
  public final void d(int i, vb2 id, mb2 info, rb2 data, IOException error, boolean flag) {
    if (ensureWindow(i, id)) {
      ((dc2) this.upstreamHandler).e(info, data, error, flag);
    }
  }

  @Override
  public final void e(int i, vb2 id, rb2 data) {
    if (ensureWindow(i, id)) {
      ((dc2) this.upstreamHandler).b(data);
    }
  }

  /**
   * In this form the slots hold the values that q copies into the builder.
   */
  public EventForwarder(il ilVar, String str, gn gnVar, String str2) {
    this.session = ilVar;
    this.upstreamHandler = str;
    this.downstreamHandler = gnVar;
    this.target = str2;
  }

  @Override
  public final void q(jm builder) {
    il sessionValue = (il) this.session;
    String upstreamText = (String) this.upstreamHandler;
    gn downstreamValue = (gn) this.downstreamHandler;
    String targetText = (String) this.target;
    jl childBuilder = (jl) builder.k().p();
    // The same step, calling j and clearing y, comes before every write to a builder's x.
    if (childBuilder.y) {
      childBuilder.j();
      childBuilder.y = false;
    }
    kl.x((kl) childBuilder.x, sessionValue);
    builder.l(childBuilder);
    // The second child builder is read from x after the first child has been set with l.
    cm secondBuilder = (cm) ((km) builder.x).u().p();
    if (secondBuilder.y) {
      secondBuilder.j();
      secondBuilder.y = false;
    }
    dm.w((dm) secondBuilder.x, upstreamText);
    if (secondBuilder.y) {
      secondBuilder.j();
      secondBuilder.y = false;
    }
    dm.x((dm) secondBuilder.x, downstreamValue);
    builder.n(secondBuilder);
    if (builder.y) {
      builder.j();
      builder.y = false;
    }
    km.A((km) builder.x, targetText);
  }
}

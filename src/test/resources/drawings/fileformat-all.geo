<?xml version="1.0" encoding="UTF-8"?>
<drawing>
  <header program="DynaGeoJ" version="0.9.9.8" commands="121;122;123;124;104"/>
  <window xmin="-8.0" xmax="8.0" ymin="-6.0" ymax="6.0" width="605" height="454" color="$00ffffff">
    <font name="SansSerif" size="12" charset="0" bold="false" italic="false" underline="false" strikeout="false"/>
  </window>
  <objects ani_source="60">
    <Origin id="1" name="O" color="$00c0c0c0" shape="2" cosys_type="1"/>
    <Axis id="2" name="xa" color="$00c0c0c0"><parents>1</parents></Axis>
    <Axis id="3" name="ya" color="$00c0c0c0"><parents>1</parents></Axis>
    <UnityPoint id="4" name="X_1" visible="false"><parents>2</parents><position x="1.0" y="0.0"/></UnityPoint>
    <UnityPoint id="5" name="Y_1" visible="false"><parents>3</parents><position x="0.0" y="1.0"/></UnityPoint>
    <Point id="6" name="A" color="$000000ff" shape="1"><position x="-4" y="-2"/></Point>
    <Point id="7" name="B" shape="1" quant="0.5"><position x="2" y="-2"/></Point>
    <Point id="8" name="C" shape="1"><position x="0" y="3"/></Point>
    <Point id="9" name="D" shape="1"><position x="4" y="1"/></Point>
    <Point id="10" name="E" shape="1"><position x="-2" y="4"/></Point>
    <Point id="11" name="F" shape="1"><position x="6" y="1"/></Point>
    <Segment id="12" name="s" color="$00ff0000" line_width="2"><parents>6;7</parents></Segment>
    <Line id="13" name="g" pen_style="1"><parents>6;8</parents></Line>
    <Ray id="14" name="h"><parents>7;8</parents></Ray>
    <Vector id="15" name="v"><parents>6;7</parents></Vector>
    <Stick id="16" name="st"><parents>7;8</parents><length>5.385164807134504</length></Stick>
    <Circle id="17" name="k" color="$00008000"><parents>6;7</parents><position x1="-4" y1="-2"/><radius>6</radius></Circle>
    <CircleWDR id="18" name="kr"><parents>8</parents><radius>2</radius></CircleWDR>
    <Arc id="19" name="b"><parents>6;7;8</parents></Arc>
    <Circle3P id="20" name="k3"><parents>6;7;8</parents></Circle3P>
    <BasisLine id="21" name="bl"><position x1="-6" y1="5" x2="6" y2="5.5"/></BasisLine>
    <BasisCircle id="22" name="bk"><position x1="5" y1="4"/><radius>1</radius></BasisCircle>
    <MidPoint id="23" name="M"><parents>6;7</parents></MidPoint>
    <PerpBisector id="24" name="mb"><parents>6;7</parents></PerpBisector>
    <Perpendicular id="25" name="lo"><parents>8;12</parents></Perpendicular>
    <ParallelLine id="26" name="pa"><parents>8;12</parents></ParallelLine>
    <Bisector id="27" name="wh"><parents>6;8;7</parents></Bisector>
    <LineWDD id="28" name="gw"><parents>6;7</parents><term>pi/6</term></LineWDD>
    <RayWDD id="29" name="hw"><parents>7;6</parents><term>pi/4</term></RayWDD>
    <DoubleIntersection id="30" name="DI1"><parents>13;18</parents></DoubleIntersection>
    <IntersectPoint id="31" name="S1" plist_index="0"><parents>30</parents></IntersectPoint>
    <IntersectPoint id="32" name="S2" plist_index="1"><parents>30</parents></IntersectPoint>
    <PointLXL id="33" name="L"><parents>12;25</parents></PointLXL>
    <Point id="34" name="P"><parents>17</parents><position x="-4" y="4"/></Point>
    <Tangent id="35" name="t"><parents>34;17</parents></Tangent>
    <Normal id="36" name="n"><parents>34;17</parents></Normal>
    <Conic id="37" name="c"><parents>6;7;8;9;10</parents></Conic>
    <EllipseF id="38" name="e1"><parents>6;7;8</parents></EllipseF>
    <EllipseK id="39" name="e2"><parents>23;8;9</parents></EllipseK>
    <EllipseS id="40" name="e3"><parents>23;7;8</parents></EllipseS>
    <HyperbelF id="41" name="hy"><parents>6;7;8</parents></HyperbelF>
    <HyperbelA id="42" name="hya"><parents>13;12;9</parents></HyperbelA>
    <ParabelF id="43" name="pf"><parents>8;12</parents></ParabelF>
    <ParabelT id="44" name="pt"><parents>6;7;13;14</parents></ParabelT>
    <QuadIntersection id="45" name="QI1"><parents>17;38</parents></QuadIntersection>
    <Polar id="46" name="pol"><parents>9;17</parents></Polar>
    <PolPoint id="47" name="PP"><parents>46;38</parents></PolPoint>
    <Chordal id="48" name="ch"><parents>17;18</parents></Chordal>
    <Polygon id="49" name="N1"><parents>6;7;8</parents></Polygon>
    <Area id="50" name="F1" color="$000000ff" brush_style="3"><parents>49</parents></Area>
    <RegPoly id="51" name="N2"><parents>9;11</parents><position vcount="4"/></RegPoly>
    <Vertex id="52" name="V1" plist_index="0"><parents>51</parents></Vertex>
    <Vertex id="53" name="V2" plist_index="1"><parents>51</parents></Vertex>
    <Vertex id="54" name="V3" plist_index="2"><parents>51</parents></Vertex>
    <Vertex id="55" name="V4" plist_index="3"><parents>51</parents></Vertex>
    <Angle id="56" name="al"><parents>6;8;7</parents><line radius="1"/></Angle>
    <MeasureAngle id="57" name="MA"><parents>56</parents><position x="1" y="4"/><line x1="0" y1="3" x2="0" y2="3" dx="0" dy="0"/></MeasureAngle>
    <MeasureArea id="58" name="MF"><parents>50</parents><position x="-1" y="0"/><line x1="0" y1="0" x2="0" y2="0" dx="0" dy="0"/></MeasureArea>
    <MeasureDistance id="59" name="MD"><parents>6;7</parents><position x="-1" y="-3"/><line x1="-4" y1="-2" x2="2" y2="-2" dx="0" dy="-30"/></MeasureDistance>
    <Number id="60" name="nu" show_name="true"><position x="-7.5" y="5.5" width="250" height="33"/><value actual="2" min="0" max="5" quant="0.5" ani_step="0.1"/></Number>
    <Term id="61" name="T1"><parents>8</parents><position x="-7.5" y="4.5" width="150" height="33"/><value term="x(C)+1" comment="x of C plus one"/></Term>
    <Graph id="62" name="f" term="x*x/4-3"/>
    <IntArea id="63" name="I1"><parents>6;7;62</parents></IntArea>
    <RiemannArea id="64" name="R1" type="uppersum" intervals="4"><parents>6;7;62</parents></RiemannArea>
    <Point id="65" name="Q"><parents>12</parents><position x="0" y="-2"/></Point>
    <MidPoint id="66" name="R"><parents>65;8</parents></MidPoint>
    <Trace id="67" name="OL" trace_status="3"><parents>65;66</parents></Trace>
    <Similiarity id="68" name="Map1" map_type="1"><parents>13</parents></Similiarity>
    <Similiarity id="69" name="Map2" map_type="2"><parents>23</parents></Similiarity>
    <Similiarity id="70" name="Map3" map_type="3"><parents>15</parents></Similiarity>
    <Similiarity id="71" name="Map4" map_type="4"><parents>23;56</parents></Similiarity>
    <Similiarity id="72" name="Map5" map_type="7"><parents>23;60</parents></Similiarity>
    <Inversion id="73" name="Map6" map_type="20"><parents>17</parents></Inversion>
    <AffineMapping id="74" name="Map7" map_type="19"><matrix a11="1" a12="0" a21="0" a22="1" a31="1" a32="0.5"/></AffineMapping>
    <MappedPoint id="75" name="A1"><parents>6;68</parents></MappedPoint>
    <MappedPoint id="76" name="A2"><parents>6;74</parents></MappedPoint>
    <MappedLine id="77" name="s1"><parents>12;68</parents></MappedLine>
    <MappedCircle id="78" name="kr1"><parents>18;73</parents></MappedCircle>
    <MappedConic id="79" name="e11"><parents>38;69</parents></MappedConic>
    <MappedTrace id="80" name="OL1"><parents>67;70</parents></MappedTrace>
    <MappedRegPoly id="81" name="N3"><parents>51;69</parents><position vcount="4"/></MappedRegPoly>
    <Picture id="82" name="pic"><position lefttop="-7;-3" rightbottom="-6;-4"/><data>70ZH5pU0Oc++++E17V2FG-+++E+++++-66++++U7HaE8++++JY2F-F3SSB4yD1+-z5070KUNW9N++stcD2jwfWyX+++++YIFCFYf0-aU</data></Picture>
    <MappedPicture id="83" name="pic1"><parents>82;70</parents><position lefttop="0;0" rightbottom="0;0" leftbottom="0;0"/></MappedPicture>
    <PointWDC id="84" name="W"><parents>6</parents><position x="0" y="0" x_term="x(A)+1" y_term="2"/></PointWDC>
    <TextBox id="85" name="TB1" groups="4"><position x="3" y="-4" width="4" height="1"/><text><![CDATA[Text &amp; box<br>two lines]]></text></TextBox>
    <ObjectName id="86" name="NA"><parents>6</parents><position x="-3.8" y="-2.1"/><text><![CDATA[A]]></text></ObjectName>
  </objects>
  <grouplist>
    <group id="1" comment="shown" visible="true"/>
    <group id="2" comment="when A is left" condition="x(A) &lt; 0"/>
  </grouplist>
</drawing>

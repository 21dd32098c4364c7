<?xml version="1.0" encoding="UTF-8"?>
<drawing>
  <header program="DynaGeoJ" version="0.9.9.8" commands="121;122;123;124;131;132;156;155;114;104;158;215"/>
  <window xmin="-8.0" xmax="8.0" ymin="-6.0" ymax="6.0" width="605" height="454" color="$00ffffff">
    <font name="SansSerif" size="12" charset="0" bold="false" italic="false" underline="false" strikeout="false"/>
  </window>
  <objects ani_source="27">
    <Origin id="1" name="O" color="$00c0c0c0" shape="2" cosys_type="1"/>
    <Axis id="2" name="xa" color="$00c0c0c0"><parents>1</parents></Axis>
    <Axis id="3" name="ya" color="$00c0c0c0"><parents>1</parents></Axis>
    <UnityPoint id="4" name="X_1" visible="false"><parents>2</parents><position x="1.0" y="0.0"/></UnityPoint>
    <UnityPoint id="5" name="Y_1" visible="false"><parents>3</parents><position x="0.0" y="1.0"/></UnityPoint>
    <Point id="6" name="A" color="$000000ff" shape="1"><position x="-3" y="0"/></Point>
    <Point id="7" name="B" color="$00ff0000" shape="1"><position x="-1" y="1"/></Point>
    <Point id="8" name="C" shape="1"><position x="-5" y="-2"/></Point>
    <Point id="9" name="D" shape="1"><position x="1" y="2"/></Point>
    <Segment id="10" name="s1"><parents>6;7</parents></Segment>
    <Circle id="11" name="k1" color="$00008000"><parents>6;7</parents></Circle>
    <Line id="12" name="g1" color="$00800000"><parents>8;9</parents></Line>
    <DoubleIntersection id="13" name="DI1"><parents>12;11</parents></DoubleIntersection>
    <IntersectPoint id="14" name="S1" plist_index="0"><parents>13</parents></IntersectPoint>
    <IntersectPoint id="15" name="S2" plist_index="1"><parents>13</parents></IntersectPoint>
    <Point id="16" name="E" shape="1"><position x="3" y="-4"/></Point>
    <Point id="17" name="F" shape="1"><position x="7" y="-4"/></Point>
    <Point id="18" name="G" shape="1"><position x="5" y="-1"/></Point>
    <Segment id="19" name="s2"><parents>16;17</parents></Segment>
    <Segment id="20" name="s3"><parents>17;18</parents></Segment>
    <Segment id="21" name="s4"><parents>18;16</parents></Segment>
    <Polygon id="22" name="N1"><parents>16;17;18</parents></Polygon>
    <Area id="23" name="F1" color="$00ff8000" brush_style="3"><parents>22</parents></Area>
    <Angle id="24" name="al" color="$0000c0ff"><parents>17;16;18</parents><line radius="0.8"/></Angle>
    <MeasureAngle id="25" name="MA"><parents>24</parents><position x="4.2" y="-3.2"/><line x1="3.35" y1="-3.8" x2="3.35" y2="-3.8" dx="0" dy="0"/></MeasureAngle>
    <MeasureDistance id="26" name="MD"><parents>6;7</parents><position x="-2" y="0.5"/><line x1="-3" y1="0" x2="-1" y2="1" dx="-40" dy="-20"/></MeasureDistance>
    <Number id="27" name="a" show_name="true"><position x="-7.8" y="5.8" width="250" height="33"/><value actual="1" min="0" max="3"/></Number>
    <Graph id="28" name="f" color="$00ff00ff" term="a*sin(x)"><parents>27</parents></Graph>
    <Term id="29" name="T1"><parents>8;9</parents><position x="2" y="5.8" width="150" height="33"/><value term="x(D)-x(C)" comment="x(D) - x(C)"/></Term>
    <TextBox id="30" name="TB1"><position x="-7.8" y="-4" width="6" height="2"/><text><![CDATA[Drag the points or the slider a.<br>Right-click for the menu.]]></text></TextBox>
  </objects>
</drawing>
